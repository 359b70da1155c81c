import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The drawing surface: a pixel buffer shown in the applet window. (skeleton)
 */
class Surface {
	int width;
	int height;
	int[] pixels;
	int[] spriteWidth;
	int[] spriteHeight;

	Surface(int width, int height, int spriteCount, Component component) {
		this.width = width;
		this.height = height;
		pixels = new int[width * height];
		spriteWidth = new int[spriteCount];
		spriteHeight = new int[spriteCount];
	}

	static final String readString(boolean check, int max, PacketBuffer buffer) {
		return null;
	}

	/** Opens a local data file; the path is relative to the folder the "client.data" property names. */
	static final InputStream openStream(int check, String path) throws IOException {
		return new FileInputStream(new File(System.getProperty("client.data", "."), path));
	}

	final int textHeight(int font, byte check) {
		return 0;
	}

	final int textWidth(int font, int check, String text) {
		return 0;
	}

	final void drawString(int font, String text, boolean check, int y, int colour, int extra, int x) {
	}

	final void drawBox(int x, int height, int width, int y, int colour, byte check) {
	}

	final void fillRectAlpha(int width, int height, int x, int colour, int y, int alpha) {
	}

	final void drawHorizontalLine(int colour, int y, int x, byte check, int width) {
	}

	final void drawVerticalLine(int y, int x, int colour, int check, int height) {
	}

	final void drawSprite(int y, int sprite, int x, int check) {
	}

	final void drawSprite(int width, int y, int x, byte check, int sprite, int height) {
	}

	final void drawTile(int size, int check, int y, int x, int sprite) {
	}

	final void fillGradient(int check, int x, int height, int width, int topColour, int y, int bottomColour) {
	}

	final void setClip(int y, int check, int x, int x2, int y2) {
	}

	final void resetClip(byte check) {
	}

	final void clear(byte check) {
	}

	final void setPixel(int check, int y, int x, int colour) {
	}
}
