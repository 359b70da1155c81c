import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;

/**
 * The applet shell: it keeps the mouse and key events for the loop, draws the loading screen and
 * shows the surface's pixels in the applet.
 */
class DrawingCanvas extends Applet implements MouseListener, MouseMotionListener, KeyListener {
	static int audioPriority;
	static byte[] glyphData;
	static int integrityFlag;
	static int[] sceneryModelIds;
	static ResourceCodec resourceCodec;

	/** Pointer position, the button held (0 none, 1 left, 2 right) and the last press. */
	int mouseX;
	int mouseY;
	int mouseButton;
	int lastMouseButton;
	/** The character of this frame's key, 0 when none is pressed. */
	int lastKey;
	/**
	 * A ring of 64 keys: keyPressed on the event thread fills it, and takeKey on the loop thread
	 * empties it.
	 */
	private final int[] keyChars = new int[64];
	/**
	 * volatile so the loop sees keys the event thread adds.
	 */
	private volatile int keysIn;
	private int keysOut;
	/** The logo shown above the loading bar. */
	Image logo;
	private String loadingText = "";
	private int loadingPercent = -1;
	private MemoryImageSource source;
	private Image image;

	DrawingCanvas() {
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		// Tab must reach keyPressed instead of moving focus.
		setFocusTraversalKeysEnabled(false);
	}

	/** Takes the next pressed key into lastKey, one per frame. */
	final void takeKey() {
		lastKey = 0;
		// The indices grow without wrapping, and & 63 picks the slot. More than 64 unread keys
		// overwrite the oldest.
		if (keysOut != keysIn)
			lastKey = keyChars[keysOut++ & 63];
	}

	final void startThread(int priority, Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.setPriority(priority);
		thread.start();
	}

	/** Draws the loading screen: the logo, the bar filled to percent (none if below 0), the text. */
	final void drawLoading(String text, int percent) {
		// The text and percent are kept so paint can redraw the screen.
		loadingText = text;
		loadingPercent = percent;
		Graphics g = getGraphics();
		if (g == null)
			return;
		int width = getSize().width;
		int height = getSize().height;
		g.setColor(Color.black);
		g.fillRect(0, 0, width, height);
		// The logo is centred horizontally, with its bottom 30 pixels above the middle.
		if (logo != null)
			g.drawImage(logo, (width - logo.getWidth(this)) / 2, height / 2 - 30 - logo.getHeight(this), this);
		g.setColor(new Color(132, 132, 132));
		// The bar is 303 wide, and 100% fills 300 pixels inside a 1-pixel gap; for example, 50
		// fills 150.
		if (percent >= 0) {
			g.drawRect(width / 2 - 152, height / 2 - 18, 303, 33);
			g.fillRect(width / 2 - 150, height / 2 - 16, percent * 3, 30);
		}
		g.setColor(Color.white);
		g.setFont(new Font("SansSerif", Font.BOLD, 13));
		g.drawString(text, (width - g.getFontMetrics().stringWidth(text)) / 2, height / 2 + 4);
		g.dispose();
	}

	/** Shows width x height pixels (0xRRGGBB) in the applet. */
	final void showPixels(int[] pixels, int width, int height) {
		// The source is made once from the first array and size. Later calls only signal
		// newPixels, so they must pass the same array.
		if (source == null) {
			source = new MemoryImageSource(width, height, new DirectColorModel(32, 0xff0000, 0xff00, 0xff), pixels, 0, width);
			source.setAnimated(true);
			image = createImage(source);
		} else
			source.newPixels();
		Graphics g = getGraphics();
		if (g != null) {
			g.drawImage(image, 0, 0, this);
			g.dispose();
		}
	}

	/**
	 * paint is called without clearing the background first.
	 */
	public final void update(Graphics g) {
		paint(g);
	}

	public final void paint(Graphics g) {
		// Until the first frame exists, a repaint redraws the loading screen from the saved text
		// and percent.
		if (image != null)
			g.drawImage(image, 0, 0, this);
		else
			drawLoading(loadingText, loadingPercent);
	}

	public final void mouseMoved(MouseEvent e) {
		mouseX = e.getX();
		mouseY = e.getY();
	}

	public final void mouseDragged(MouseEvent e) {
		mouseMoved(e);
	}

	public final void mousePressed(MouseEvent e) {
		mouseMoved(e);
		// The right button is 2 and any other is 1. lastMouseButton keeps the press until the loop
		// clears it.
		mouseButton = lastMouseButton = e.getButton() == MouseEvent.BUTTON3 ? 2 : 1;
	}

	public final void mouseReleased(MouseEvent e) {
		mouseMoved(e);
		mouseButton = 0;
	}

	public final void mouseClicked(MouseEvent e) {
	}

	public final void mouseEntered(MouseEvent e) {
	}

	public final void mouseExited(MouseEvent e) {
	}

	public final void keyPressed(KeyEvent e) {
		// A key with no character is stored as 0 and still takes a slot.
		keyChars[keysIn & 63] = e.getKeyChar() != KeyEvent.CHAR_UNDEFINED ? e.getKeyChar() : 0;
		keysIn++;
	}

	public final void keyReleased(KeyEvent e) {
	}

	public final void keyTyped(KeyEvent e) {
	}
}
