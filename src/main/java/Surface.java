import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The drawing surface: a pixel buffer (one 0xRRGGBB int a pixel) shown in the applet window,
 * the sprites drawn on it (pixel 0 is transparent) and text in the fonts Sorter.renderGlyph
 * made. Every drawing call is cut to the clip rectangle.
 */
class Surface {
	int width;
	int height;
	int[] pixels;
	int[] spriteWidth;
	int[] spriteHeight;
	int[][] spritePixels;
	private int clipLeft;
	private int clipTop;
	private int clipRight;
	private int clipBottom;

	/**
	 * spritePixels entries stay null until loaded, and a null sprite draws nothing.
	 */
	Surface(int width, int height, int spriteCount, Component component) {
		this.width = width;
		this.height = height;
		pixels = new int[width * height];
		spriteWidth = new int[spriteCount];
		spriteHeight = new int[spriteCount];
		spritePixels = new int[spriteCount][];
		// The clip starts as the whole surface.
		resetClip((byte) 0);
	}

	/**
	 * The inverse of BlockCache.writeString: a smart length (capped at max), then that many
	 * characters Huffman-coded through the shared codec, as CP-1252.
	 */
	static final String readString(boolean check, int max, PacketBuffer buffer) {
		int length = buffer.getSmart(-13636);
		// Capping bounds the text buffer, and the decoder is told the capped length, not the sent
		// one.
		if (length > max)
			length = max;
		byte[] text = new byte[length];
		// huffmanDecode's result, the bytes consumed, advances the read position.
		buffer.position += DrawingCanvas.resourceCodec.huffmanDecode(buffer.position, 0, buffer.buffer, (byte) 100, length, text);
		return StringCodec.decode(text, 0, length, (byte) 61);
	}

	/** Opens a local data file; the path is relative to the folder the "client.data" property names. */
	static final InputStream openStream(int check, String path) throws IOException {
		// With the property unset, paths are relative to the working directory.
		return new FileInputStream(new File(System.getProperty("client.data", "."), path));
	}

	/**
	 * Where c's 9-byte glyph header is in DrawingCanvas.glyphData: each font has one header
	 * for each of the 95 characters, fonts one after the other.
	 */
	private static int glyph(int font, char c) {
		// Each font's block is 95 * 9 = 855 bytes, so font 2 starts at 1710.
		// CharTable.charIndex[c] is added as a byte offset inside that block.
		return font * 95 * 9 + CharTable.charIndex[c];
	}

	/** The font's line height. */
	final int textHeight(int font, byte check) {
		// Byte 8 of 'A's header is taken as the height of the whole font.
		return DrawingCanvas.glyphData[glyph(font, 'A') + 8] & 0xff;
	}

	final int textWidth(int font, int check, String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++)
			width += DrawingCanvas.glyphData[glyph(font, text.charAt(i)) + 7] & 0xff;
		return width;
	}

	/**
	 * Draws text from x with its baseline at y. A non-zero extra is a sprite (an icon) drawn
	 * first, standing on the baseline, with the text after it.
	 */
	final void drawString(int font, String text, boolean check, int y, int colour, int extra, int x) {
		if (extra > 0) {
			// The icon's bottom rests on the baseline.
			drawSprite(y - spriteHeight[extra], extra, x, 0);
			x += spriteWidth[extra];
		}
		byte[] data = DrawingCanvas.glyphData;
		for (int i = 0; i < text.length(); i++) {
			int g = glyph(font, text.charAt(i));
			// Three header bytes give the bitmap's offset in base 128; for example, 1, 2, 3 gives
			// 16384 + 256 + 3 = 16643.
			int offset = data[g] * 16384 + data[g + 1] * 128 + data[g + 2];
			// Bytes 5 and 6 place the bitmap right of x and up from the baseline.
			int left = x + data[g + 5];
			int top = y - data[g + 6];
			// The bitmap is byte 4 rows of byte 3 intensity bytes, read row by row.
			for (int row = 0; row < (data[g + 4] & 0xff); row++)
				for (int col = 0; col < (data[g + 3] & 0xff); col++) {
					int intensity = data[offset++] & 0xff;
					// An antialiased font blends its edge pixels (255 is solid); the others are lit or not.
					if (intensity != 0)
						blend(left + col, top + row, colour, FontInfo.antialiased[font] ? intensity + 1 : 256);
				}
			x += data[g + 7] & 0xff;
		}
	}

	/** colour over back by alpha/256: 0 gives back, 256 gives colour. */
	private static int mix(int colour, int back, int alpha) {
		// Red and blue share one multiply and green another, since the masks leave spare bits
		// between channels. For example, alpha 128 of 0xff0000 over black gives 0x7f0000.
		return ((colour & 0xff00ff) * alpha + (back & 0xff00ff) * (256 - alpha) >>> 8 & 0xff00ff)
				+ ((colour & 0xff00) * alpha + (back & 0xff00) * (256 - alpha) >>> 8 & 0xff00);
	}

	private void blend(int x, int y, int colour, int alpha) {
		// Every pixel write goes through here, so nothing lands outside the clip.
		if (x >= clipLeft && x < clipRight && y >= clipTop && y < clipBottom)
			pixels[x + y * width] = mix(colour, pixels[x + y * width], alpha);
	}

	private void fill(int x, int y, int width, int height, int colour, int alpha) {
		// A zero or negative width or height draws nothing.
		for (int row = y; row < y + height; row++)
			for (int col = x; col < x + width; col++)
				blend(col, row, colour, alpha);
	}

	final void drawBox(int x, int height, int width, int y, int colour, byte check) {
		fill(x, y, width, height, colour, 256);
	}

	/** A translucent box: alpha 0 (unseen) to 256 (solid). */
	final void fillRectAlpha(int width, int height, int x, int colour, int y, int alpha) {
		fill(x, y, width, height, colour, alpha);
	}

	final void drawHorizontalLine(int colour, int y, int x, byte check, int width) {
		fill(x, y, width, 1, colour, 256);
	}

	final void drawVerticalLine(int y, int x, int colour, int check, int height) {
		fill(x, y, 1, height, colour, 256);
	}

	final void setPixel(int check, int y, int x, int colour) {
		blend(x, y, colour, 256);
	}

	final void drawSprite(int y, int sprite, int x, int check) {
		drawSprite(spriteWidth[sprite], y, x, (byte) check, sprite, spriteHeight[sprite]);
	}

	/** The sprite scaled to width x height, its top left at (x, y); a sprite not loaded draws nothing. */
	final void drawSprite(int width, int y, int x, byte check, int sprite, int height) {
		int[] data = spritePixels[sprite];
		if (data == null)
			return;
		for (int row = 0; row < height; row++)
			for (int col = 0; col < width; col++) {
				// Nearest-neighbour scaling maps each target pixel back to source column col *
				// spriteWidth / width, and likewise for rows.
				int colour = data[col * spriteWidth[sprite] / width + row * spriteHeight[sprite] / height * spriteWidth[sprite]];
				// Pixel value 0 is transparent and is skipped.
				if (colour != 0)
					blend(x + col, y + row, colour, 256);
			}
	}

	/** A background tile: the sprite drawn size x size. */
	final void drawTile(int size, int check, int y, int x, int sprite) {
		drawSprite(size, y, x, (byte) check, sprite, size);
	}

	/** Rows fade from topColour at y to bottomColour at the last row. */
	final void fillGradient(int check, int x, int height, int width, int topColour, int y, int bottomColour) {
		// alpha is row * 256 / height, so height 4 gives 0, 64, 128 and 192. Height 0 draws
		// nothing.
		for (int row = 0; row < height; row++)
			fill(x, y + row, width, 1, mix(bottomColour, topColour, row * 256 / height), 256);
	}

	/** Clips drawing to x..x2-1, y..y2-1 within the surface. */
	final void setClip(int y, int check, int x, int x2, int y2) {
		// Clamping to the surface keeps every index into pixels in range. If x2 <= x, the clip is
		// empty.
		clipLeft = Math.max(x, 0);
		clipTop = Math.max(y, 0);
		clipRight = Math.min(x2, width);
		clipBottom = Math.min(y2, height);
	}

	final void resetClip(byte check) {
		setClip(0, 0, 0, width, height);
	}

	/** The whole surface black. */
	final void clear(byte check) {
		// Clears every pixel regardless of the clip.
		Arrays.fill(pixels, 0);
	}
}
