/*
 * Drives a client, started through Started, against two GameServer instances to check login, chat
 * both ways, logout, a refused login and a dropped connection. The first server ticks every 100 ms
 * and refuses the password "wrong". The second sends no ticks, so only the client's own timeout
 * can end its session. The client's loop is stopped, so each test pumps handlePackets itself until
 * the expected message appears. Both servers stay open for the whole class and are closed after
 * it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The login and packet session against the game server stand-in. */
public class SessionTest {
	static GameServer server;
	static GameServer silent;

	@BeforeClass
	public static void start() throws Exception {
		server = new GameServer("port=18501", "refuse=wrong", "tick=100", "x=2440", "y=2430");
		silent = new GameServer("port=18502", "tick=0", "x=2440", "y=2430");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
		silent.close();
	}

	static client connect(GameServer stand) throws Exception {
		// The client gets the server's RSA public exponent and modulus as parameters, so its login
		// block can be decrypted with that server's private key.
		return Started.start("port=" + stand.setting("port"), "exponent=" + stand.publicKey.getPublicExponent(), "modulus=" + stand.publicKey.getModulus());
	}

	/** Whether the message list on screen (the game's, or the login screen's) shows the message. */
	static boolean shows(client c, String message) {
		// A non-null stream means a session is open; once it is dropped, the login screen's list
		// is searched, where "Connection lost" appears.
		ItemBankPanel panel = c.stream != null ? c.gamePanel : c.loginPanel;
		int list = c.stream != null ? c.gameMessages : c.loginMessages;
		for (int row = 0; row < panel.entryCount[list]; row++)
			if (message.equals(panel.getEntryName(row, -4, list)))
				return true;
		return false;
	}

	static void await(client c, String message) throws Exception {
		// Gives up after 300 rounds of 10 ms, about three seconds, and then fails with the message
		// as its text.
		for (int i = 0; i < 300 && !shows(c, message); i++) {
			c.handlePackets();
			Thread.sleep(10);
		}
		assertTrue(message, shows(c, message));
	}

	@Test
	public void loginChatBothWaysAndLogout() throws Exception {
		client c = connect(server);
		// login returns null on success, and the welcome names some_player, so the name arrives
		// trimmed and lower-cased.
		assertNull(c.login(" Some_Player ", "secret"));
		await(c, "Welcome, some_player.");
		c.sendChat("hello there");
		await(c, "echo: hello there");
		c.logout();
		// The server answers a logout with opcode 4 and closes the socket; the loop waits until
		// the client drops its stream.
		for (int i = 0; i < 300 && c.stream != null; i++) {
			c.handlePackets();
			Thread.sleep(10);
		}
		assertNull(c.stream);
	}

	@Test
	public void refusedLoginGivesTheServersReason() throws Exception {
		client c = connect(server);
		assertEquals("Invalid username or password.", c.login("player", "wrong"));
		assertNull(c.stream);
	}

	@Test
	public void silenceIsALostConnection() throws Exception {
		client c = connect(silent);
		assertNull(c.login("player", "secret"));
		await(c, "Welcome, player.");
		// The silent server never sends ticks, so with the counter set to 5, ten handlePackets
		// calls are enough to count as a lost connection.
		c.stream.timeoutCounter = 5;
		for (int i = 0; i < 10; i++)
			c.handlePackets();
		assertNull(c.stream);
		assertTrue(shows(c, "Connection lost"));
	}

	@Test
	public void longLineTakesTheTwoByteLength() throws Exception {
		StringBuilder line = new StringBuilder("\u20ac 100, ");
		while (line.length() < 300)
			line.append("a long line of chat ");
		// The line, euro sign included, codes to at least 160 bytes, so the chat packet has to use
		// the two-byte length form.
		assertTrue(BlockCache.writeString((byte) 52, new PacketBuffer(1000), line.toString()) >= 160);
		client c = connect(server);
		assertNull(c.login("player", "secret"));
		c.sendChat(line.toString());
		await(c, "echo: " + line);
	}
}
