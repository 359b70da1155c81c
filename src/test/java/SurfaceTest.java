/*
 * Checks Sorter drawing against pixel values indexed x + y * width: text against AWT font metrics,
 * filled boxes, a scaled sprite with a transparent half, sprite ids routed by range, and a
 * translucent box clipped to a rectangle. start() puts the applet into a packed Frame before
 * building a 100 x 60 surface. It then loads the fonts, and fills archive slot 2 with the media
 * folder before loadMedia reads the sprites from it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import org.junit.Test;

public class SurfaceTest {

	/** The applet in a frame (createImage needs its peer), a surface, fonts and the shipped sprites. */
	static client start() throws Exception {
		client applet = new client();
		Frame frame = new Frame();
		frame.add(applet);
		frame.pack();
		applet.surface = new Sorter(100, 60, 5000, applet);
		applet.surface.gameClient = applet;
		applet.loadFonts();
		ArchiveIndex.bufferCache[2] = ArchiveTest.folder("content/2-media", true);
		applet.loadMedia();
		return applet;
	}

	static void sprite(Sorter surface, int id, int colour) {
		// A 2 x 1 sprite whose second pixel is 0, which the draws leave untouched, so the two
		// halves can be told apart.
		surface.spriteWidth[id] = 2;
		surface.spriteHeight[id] = 1;
		surface.spritePixels[id] = new int[] { colour, 0 };
	}

	@Test
	public void drawsTextBoxesAndSprites() throws Exception {
		client applet = start();
		Sorter surface = applet.surface;
		assertEquals(128, surface.spriteWidth[6]);
		assertEquals(285, surface.spriteHeight[749]);
		java.awt.FontMetrics metrics = applet.getFontMetrics(new java.awt.Font("Helvetica", java.awt.Font.BOLD, 12));
		// Font 2 must measure like 12-point bold Helvetica, in both width and line height.
		assertEquals(metrics.stringWidth("Hi"), surface.textWidth(2, 0, "Hi"));
		assertEquals(metrics.getHeight(), surface.textHeight(2, (byte) 0));
		// the letters stand on the baseline (row 20), inside their width
		surface.drawString(2, "Hi", false, 20, 0xffffff, 0, 5);
		int lit = 0, bottom = 0;
		for (int i = 0; i < surface.pixels.length; i++)
			if (surface.pixels[i] == 0xffffff) {
				lit++;
				bottom = Math.max(bottom, i / 100);
				assertTrue(i % 100 >= 5 && i % 100 < 5 + surface.textWidth(2, 0, "Hi"));
			}
		assertTrue(lit > 20);
		// The lowest lit row is 19, just above the baseline at row 20.
		assertEquals(19, bottom);
		// The box covers x 50 to 55 and y 30 to 33, so (55, 33) is its far corner and (56, 30)
		// lies just outside it.
		surface.drawBox(50, 4, 6, 30, 0x123456, (byte) 0);
		assertEquals(0x123456, surface.pixels[50 + 30 * 100]);
		assertEquals(0x123456, surface.pixels[55 + 33 * 100]);
		assertEquals(0, surface.pixels[56 + 30 * 100]);
		// a 2x1 sprite drawn 4x2: its left half red, its transparent right half left as it was
		sprite(surface, 10, 0xff0000);
		// Drawn at x 60, y 40, each source pixel covers 2 x 2, so x 60 and 61 turn red and 62 and
		// 63 keep 0.
		surface.drawSprite(4, 40, 60, (byte) 0, 10, 2);
		assertEquals(0xff0000, surface.pixels[61 + 41 * 100]);
		assertEquals(0, surface.pixels[62 + 40 * 100]);
	}

	@Test
	public void spriteIdRangesReachTheirDrawers() throws Exception {
		client applet = start();
		Sorter surface = applet.surface;
		// Each id must land on the sprite coloured 0x10 * (i + 1): 10 directly, 5001 on animation
		// sprite 1, 20000 on animation sprite 7 given in the table, 40001 on item sprite 3 through
		// itemSpriteIds[1], and 50002 on effect sprite 2.
		LineBase.itemSpriteIds = new int[] { 0, 3 };
		CharTable.tables = new int[][] { { -1, -1, 7, -1, -1, -1, -1, -1, -1, -1, -1, -1 } };
		sprite(surface, 10, 0x10);
		sprite(surface, client.ANIMATION_SPRITES + 1, 0x20);
		sprite(surface, client.ANIMATION_SPRITES + 7, 0x30);
		sprite(surface, client.ITEM_SPRITES + 3, 0x40);
		sprite(surface, client.EFFECT_SPRITES + 2, 0x50);
		int[] ids = { 10, 5001, 20000, 40001, 50002 };
		for (int i = 0; i < ids.length; i++)
			surface.drawSprite((byte) -12, 0, 10, 4, 10 * i, 2, ids[i], 0);
		for (int i = 0; i < ids.length; i++) {
			assertEquals(0x10 * (i + 1), surface.pixels[10 * i + 1 + 11 * 100]);
			assertEquals(0, surface.pixels[10 * i + 2 + 11 * 100]);
		}
	}

	@Test
	public void translucentBoxBlendsInsideTheClipOnly() throws Exception {
		Sorter surface = new Sorter(20, 20, 1, null);
		surface.drawBox(0, 20, 20, 0, 0x0000ff, (byte) 0);
		// The clip takes in x 5 to 9 and y 5 to 9, the pixels the blend may touch.
		surface.setClip(5, 0, 5, 10, 10);
		surface.fillRectAlpha(20, 20, 0, 0xff0000, 0, 128);
		// With alpha 128, red 0xff * 128 / 256 = 0x7f over blue 0xff * 128 / 256 = 0x7f gives
		// 0x7f007f.
		assertEquals(0x7f007f, surface.pixels[5 + 5 * 20]);
		assertEquals(0x7f007f, surface.pixels[9 + 9 * 20]);
		assertEquals(0x0000ff, surface.pixels[10 + 9 * 20]);
		assertEquals(0x0000ff, surface.pixels[9 + 10 * 20]);
		assertEquals(0x0000ff, surface.pixels[4 + 5 * 20]);
		// Without the reset, the clip would keep the corner pixel (19, 19) from being drawn.
		surface.resetClip((byte) 0);
		surface.setPixel(0, 19, 19, 0xffffff);
		assertEquals(0xffffff, surface.pixels[19 + 19 * 20]);
	}
}
