import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;

/**
 * The applet a page names: it starts the loop thread, loads what the game needs and then draws
 * frames and hands input on. (skeleton: each part fills its own methods)
 */
public final class client extends DrawingCanvas implements Runnable {
	static int controlFlag;
	static int flowControl;
	static int flowFlag;
	static int romMode;
	static int sampleRate;
	static int audioOption;
	static int lineSpacing;
	static int[] entityFlags;

	/** The drawing surface shown in the window. */
	Sorter surface;
	ConnectionFactory factory;

	// --- start: init, loop, archives, loading screen, error report ---

	/** Settings from the applet parameters, for the session and definitions parts. */
	String serverHost;
	int serverPort;
	BigInteger rsaExponent;
	BigInteger rsaModulus;
	boolean members;
	/** Set once everything is loaded and the loop draws frames. */
	volatile boolean loaded;
	private volatile boolean stopped;

	public final void init() {
		serverHost = parameter("host", "localhost");
		serverPort = Integer.parseInt(parameter("port", "7000"));
		rsaExponent = new BigInteger(parameter("exponent", "65537"));
		rsaModulus = getParameter("modulus") != null ? new BigInteger(getParameter("modulus")) : BlockCache.modulus;
		members = "1".equals(getParameter("members"));
		TextureRenderer.baseUrl = getCodeBase();
		TextureRenderer.loader = this;
		factory = new ConnectionFactory(this);
		PacketBuffer.pendingRef = factory;
		try {
			File folder = new File(parameter("cache", System.getProperty("user.home") + File.separator + ".clientcache"));
			folder.mkdirs();
			BlockCache.instance = new BlockCache(0, new ByteStore(new File(folder, "cache.dat"), "rw"), new ByteStore(new File(folder, "cache.idx"), "rw"), 2000000);
		} catch (IOException e) {
			// Without the disk cache every archive is downloaded.
		}
		startThread(5, this);
	}

	private String parameter(String name, String otherwise) {
		String value = getParameter(name);
		return value != null ? value : otherwise;
	}

	public final void destroy() {
		stopped = true;
	}

	/** The loop: loads what the game needs, then draws a frame every 20 ms. */
	public final void run() {
		try {
			surface = new Sorter(getSize().width, getSize().height, 5000, this);
			surface.gameClient = this;
			LoadingScreen.drawProgress("Starting", (byte) 0, 0);
			loadChecksums();
			byte[] media = ResourceCodec.loadFile("media", 0, 2, -4);
			logo = ImageDecoder.createIndexedImage(ListEntry.decodeBytes(media, true, 0, "logo.tga"), this, (byte) 0);
			loadDefinitions();
			loadFonts();
			loadMedia();
			loadModels();
			loadSounds();
		} catch (Exception e) {
			String message = "Error loading " + ErrorReporter.lastError;
			drawLoading(message, -1);
			ErrorReporter.reportError(message, e, 0);
			return;
		}
		loaded = true;
		for (long next = System.currentTimeMillis(); !stopped; next += 20) {
			takeKey();
			handleFrame();
			lastMouseButton = 0;
			showPixels(surface.pixels, surface.width, surface.height);
			Chain.sleepFor(false, Math.max(1, next + 20 - System.currentTimeMillis()));
		}
	}

	/** One frame: the login panel and menu part hands the input on and draws here. */
	final void handleFrame() {
	}

	/** Reads the table of the archives' expected checksums into ArchiveIndex.sizeTable. */
	static final void loadChecksums() throws IOException {
		ErrorReporter.lastError = "checksums";
		PacketBuffer table = new PacketBuffer(ResourceCodec.fetchUrl(100, false, new URL(TextureRenderer.baseUrl, "checksums")));
		table.position = table.buffer.length;
		if (!table.checksumMatches((byte) 34))
			throw new IOException("Bad checksum table");
		ArchiveIndex.sizeTable = new int[table.buffer.length / 4 - 1];
		table.position = 0;
		for (int i = 0; i < ArchiveIndex.sizeTable.length; i++)
			ArchiveIndex.sizeTable[i] = table.getInt(true);
	}

	// --- surface: fonts, sprites, sprite-range drawers ---

	/** Makes the fonts with Sorter.renderGlyph. */
	final void loadFonts() {
	}

	/** Loads the media archive's sprites into the surface. */
	final void loadMedia() throws Exception {
	}

	final void drawObjectFrom5000(int x1, int depth, int x2, int y1, int width, int id, int check, int y2) {
	}

	final void drawObjectFrom20000(int y2, int width, int id, int y1, int x2, int check, int depth, int x1) {
	}

	final void drawObjectFrom40000(int x2, int y2, int check, int id, int width, int depth, int y1) {
	}

	final void drawObjectFrom50000(int depth, int y2, int x2, int id, int y1, int check, int width) {
	}

	// --- definitions ---

	/** Loads the config archive and decodes the definitions. */
	final void loadDefinitions() throws Exception {
	}

	// --- sound ---

	/** Opens the output line and loads the sounds archive. */
	final void loadSounds() throws Exception {
	}

	// --- world ---

	/** Loads the scenery models the definitions name. */
	final void loadModels() throws Exception {
	}

	// --- login panel and menu ---

	// --- session ---
}
