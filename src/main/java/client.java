/**
 * The applet a page names. (skeleton)
 */
public final class client extends DrawingCanvas {
	static int controlFlag;
	static int flowControl;
	static int flowFlag;
	static int romMode;
	static int sampleRate;
	static int audioOption;
	static int lineSpacing;
	static int[] entityFlags;

	final void drawObjectFrom5000(int x1, int depth, int x2, int y1, int width, int id, int check, int y2) {
	}

	final void drawObjectFrom20000(int y2, int width, int id, int y1, int x2, int check, int depth, int x1) {
	}

	final void drawObjectFrom40000(int x2, int y2, int check, int id, int width, int depth, int y1) {
	}

	final void drawObjectFrom50000(int depth, int y2, int x2, int id, int y1, int check, int width) {
	}
}
