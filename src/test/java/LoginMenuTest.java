/*
 * Drives the login panel and the pop-up menu of a client from SurfaceTest.start with a 512 by 346
 * Sorter surface, loaded media and a login screen. Keys go in one character at a time through
 * handleLoginKey, and updateLoginScreen runs after input before the panel is checked.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoginMenuTest {

	private static client start() throws Exception {
		client c = SurfaceTest.start();
		c.surface = new Sorter(512, 346, 5000, c);
		c.loadMedia();
		c.createLoginScreen();
		return c;
	}

	private static void type(client c, String keys) {
		for (int i = 0; i < keys.length(); i++)
			c.handleLoginKey(keys.charAt(i));
	}

	@Test
	public void panelTakesTypingAndClicks() throws Exception {
		client c = start();
		// After the newline, the next typed characters land in the password field; the backspace
		// in "pw1\b" removes the '1'.
		type(c, "bob\n");
		c.updateLoginScreen();
		type(c, "pw1\b");
		assertEquals("bob", c.loginPanel.getEntryLabel(c.loginUser, 1641));
		assertEquals("pw", c.loginPanel.getEntryLabel(c.loginPassword, 1641));
		// Clear, then Login with no username (button centres are 60 left and right of the middle).
		c.handleLoginMouse(316, 158, 1, 1);
		c.updateLoginScreen();
		assertEquals("", c.loginPanel.getEntryLabel(c.loginUser, 1641));
		assertEquals("", c.loginPanel.getEntryLabel(c.loginPassword, 1641));
		c.handleLoginMouse(196, 158, 1, 1);
		c.updateLoginScreen();
		// With both fields empty, Login leaves exactly one message line.
		assertEquals(1, c.loginPanel.entryCount[c.loginMessages]);
		assertEquals("Please enter a username", c.loginPanel.getEntryName(0, -4, c.loginMessages));
	}

	@Test
	public void menuSortsAndFindsTheOptionUnderAPoint() throws Exception {
		client c = start();
		c.openMenu(200, 100);
		assertEquals("Walk here", c.menu.getActionText(0, (byte) -100));
		assertEquals("Examine", c.menu.getActionText(1, (byte) -100));
		assertEquals("Cancel", c.menu.getActionText(2, (byte) -100));
		assertEquals(200, c.menu.getFirstArgument(0, (byte) 120));
		assertEquals(100, c.menu.getSecondArgument(0, (byte) 100));
		// The menu has three options, so a third of its height is one line.
		int line = c.menu.getHeight(true) / 3;
		// menuY - 5 is above the menu, so no option is chosen and -1 comes back.
		assertEquals(-1, c.chooseMenu(c.menuX + 3, c.menuY - 5));
		// The menu is opened again so that the second choice is made on a new menu.
		c.openMenu(200, 100);
		assertEquals(2, c.chooseMenu(c.menuX + 3, c.menuY + line + line / 2));
	}
}
