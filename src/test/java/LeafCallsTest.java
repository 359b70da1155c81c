/*
 * Calls small standalone routines directly with hand-made inputs: five span drawers against one
 * texel table, two palette fills, number and address formatting, character filters, an offset
 * computation, array copy and clear, a parallel sort and a sleep. Most expected results are
 * computed in the test from the same inputs.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LeafCallsTest {

	/**
	 * Every span drawer, 16 pixels (one block) and 5 (the tail), at one texel per pixel along row 2
	 * with shift 1: texel i of the row lands on pixel 1 + i. Every third texel is 0.
	 */
	@Test
	public void spansDrawTheirTexels() {
		int[] tex = new int[16384];
		for (int i = 0; i < tex.length; i++)
			tex[i] = i % 3 == 0 ? 0 : i << 8;
		for (int length : new int[] { 16, 5 }) {
			for (int kind = 0; kind < 5; kind++) {
				int[] pixels = new int[24];
				// The background 0x808080 halves to exactly 0x404040, the amount the translucent
				// drawers add.
				java.util.Arrays.fill(pixels, 0x808080);
				int[] expected = pixels.clone();
				// 64-wide textures: row 2 starts at 128; 128-wide: at 256
				int row = kind == 0 || kind == 4 ? 128 : 256;
				for (int i = 0; i < length; i++) {
					// For example, at row 128 texel 130 is 130 << 8 = 33280, which halves to
					// 16640; texel 129 is 0 because 129 is divisible by 3.
					int t = tex[row + i] >>> 1;
					if (kind == 0 || kind == 2)
						expected[1 + i] = t + 0x404040; // translucent: half the old colour added
					else if (kind == 3 || t != 0)
						expected[1 + i] = t; // transparent ones keep the old pixel at t == 0
				}
				if (kind == 0)
					TextureRenderer.drawTranslucentSpan(length, 1 << 20, 16, 0, 0, (byte) -100, 2, tex, 0,
							pixels, 1, 0, 0, 1, 0);
				else if (kind == 1)
					TextureRenderer.drawTransparentSpan(0, 1 << 23, 0, length, 0, 2, 0, 0, 16, 0, 1, tex,
							pixels, 0, 1, 8355711);
				else if (kind == 2)
					TextureRenderer.drawScaledSpan(tex, pixels, 0, -100, 0, 0, 16, length, 0, 1, 0, 0,
							1 << 23, 2, 1);
				else if (kind == 3)
					TextureRenderer2.drawTexturedSpan(1 << 23, 2, 0, 16, tex, length, pixels, 0, 0, 0, 1, 0,
							-22625, 0, 1);
				else
					RasterUtil.drawTexturedSpan(16, 1, (byte) 100, 0, 0, pixels, 0, 0, 1 << 20, 0, 0, tex,
							2, 1, length, 0);
				// Pixel 0 and the pixels after the span stay 0x808080 in expected, so the
				// assertion also catches writes outside the span.
				assertArrayEquals("kind " + kind + " length " + length, expected, pixels);
			}
		}
		// colour fills: a palette entry every 4 pixels (renderRow) or every 2 (fillScanline)
		int[] pal = new int[256];
		for (int i = 0; i < 256; i++)
			pal[i] = i * 7;
		int[] out = new int[22];
		// With every fourth pixel moving to the next entry, out[1] to out[4] are pal[3] = 21 and
		// out[5] is pal[4] = 28; out[0] stays 0.
		BlockCache.renderRow(-21, 0, 64, out, 1, 0x300, 520, pal);
		for (int i = 0; i < 21; i++)
			assertEquals(pal[3 + i / 4], out[1 + i]);
		out = new int[22];
		// Here the entry changes every two pixels: out[1] and out[2] are 21 and out[3] is 28.
		TerrainBuilder.fillScanline(0x300, 1, pal, out, (byte) 100, -21, 0, 128);
		for (int i = 0; i < 21; i++)
			assertEquals(pal[3 + i / 2], out[1 + i]);
	}

	@Test
	public void textHelpers() {
		assertEquals("999", TextureRenderer2.formatNumber(true, 999));
		// Values of a thousand or more get a colour tag, a rounded short form and the full number
		// with commas in brackets.
		assertEquals("@cya@12K @whi@(12,345)", TextureRenderer2.formatNumber(true, 12345));
		assertEquals("@gre@1 million @whi@(1,234,567)", TextureRenderer2.formatNumber(true, 1234567));
		// The high byte comes first: 0xC0 is 192, 0xA8 is 168, 0x01 is 1 and 0x64 is 100.
		assertEquals("192.168.1.100", AddressFormatter.formatAddress(0xC0A80164, -2834));
		// A non-breaking space and an accented letter pass, while '!', '@', '.' and tab are
		// refused.
		for (char c : "aZ7 _-\u00a0\u00e9".toCharArray())
			assertTrue("" + c, TextureRenderer.isAllowedChar(c, 0));
		for (char c : "!@.\t".toCharArray())
			assertFalse("" + c, TextureRenderer.isAllowedChar(c, 0));
		assertTrue(SeededRandom.isValidUsernameChar((byte) -116, '-'));
		assertFalse(SeededRandom.isValidUsernameChar((byte) -116, 'a'));
		assertEquals(-32768, PackedData.computeOffset(261744264, 255, 255, 255));

		// overlapping copies either way match System.arraycopy
		for (int to : new int[] { 5, 0 }) {
			byte[] b = new byte[30];
			for (int i = 0; i < b.length; i++)
				b[i] = (byte) i;
			byte[] expected = b.clone();
			System.arraycopy(expected, 2, expected, to, 21);
			ArrayUtil.copyBytes(b, 2, b, to, 21);
			assertArrayEquals(expected, b);
		}
		int[] ints = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
		// Eleven elements are zeroed starting at index 2, that is, indexes 2 to 12.
		ArrayUtil.clearInts(ints, 2, 11);
		assertArrayEquals(new int[] { 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1 }, ints);

		int[] keys = { 5, 3, 9, 1, 3, 0 };
		Object[] names = { "e", "c", "f", "b", "d", "a" };
		// The two keys of 3 may end up in either order, so only the names at the ends are checked.
		Chain.sortParallel(names, keys.length - 1, keys, 12607, 0);
		assertArrayEquals(new int[] { 0, 1, 3, 3, 5, 9 }, keys);
		assertEquals("ab", "" + names[0] + names[1]);
		assertEquals("ef", "" + names[4] + names[5]);

		long start = System.nanoTime();
		Chain.sleepFor(true, 5L);
		// The assertion requires at least 6,000,000 ns, one millisecond more than the 5 passed.
		assertTrue(System.nanoTime() - start >= 6000000L);
	}
}
