/**
 * The applet a page names: it starts the loop thread, loads what the game needs and then draws
 * frames and hands input on. (skeleton: each part fills its own methods)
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

	/** The drawing surface shown in the window. */
	Sorter surface;
	ConnectionFactory factory;

	// --- start: init, loop, archives, loading screen, error report ---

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

	/** Game server settings: the start sets them from the applet parameters. */
	String serverHost = "localhost";
	int serverPort = 43594;
	java.math.BigInteger rsaExponent = new java.math.BigInteger("65537");
	java.math.BigInteger rsaModulus = BlockCache.modulus;
	/** The cache folder, where the uid file lives. */
	java.io.File cacheFolder = new java.io.File(".");
	/** The open session; null on the login screen. */
	ErrorWrapper stream;
	PacketBuffer inPacket = new PacketBuffer(5000);
	/** The session's messages, newest last, for the panel's message list. */
	java.util.List<String> messages = new java.util.Vector<String>();

	/**
	 * Logs in as user: returns null once logged in, or the reason the login failed (for a refused
	 * login, the server's).
	 */
	final String login(String user, String password) {
		try {
			String name = Model.filterName(user, false);
			if (name == null)
				return "Invalid username";
			Node node = factory.open((byte) -59, serverPort, serverHost);
			while (node.state == 0)
				Chain.sleepFor(false, 50L);
			if (node.state != 1)
				return "Could not connect to the server";
			ErrorWrapper stream = new ErrorWrapper((java.net.Socket) node.value, this);
			// the session-key request: a packet with only its opcode
			stream.sendPacket(2, 32);
			stream.flushBuffer(-1);
			long sessionKey = stream.readLong((byte) 120);
			int[] seeds = { (int) (Math.random() * 99999999), (int) (Math.random() * 99999999), (int) (sessionKey >> 32), (int) sessionKey };
			// the block the server's key opens: a marker, the cipher seeds, the uid, name and password
			PacketBuffer block = new PacketBuffer(500);
			block.putByte(115, 10);
			for (int seed : seeds)
				block.putInt(seed, 0);
			if (ScratchTables.seedFile == null) {
				ScratchTables.seedFile = new ByteStore(new java.io.File(cacheFolder, "uid.dat"), "rw");
				if (ScratchTables.seedFile.length((byte) -126) == 0)
					ScratchTables.seedFile.write(0, 0, 24, java.security.SecureRandom.getSeed(24));
			}
			Bzip2Decoder.readSeed(16034, block);
			block.putString(name, (byte) 127);
			block.putString(password, (byte) 127);
			block.encrypt(100, rsaModulus, rsaExponent);
			stream.sendPacket(2, 0);
			stream.buffer.putBytes(block.buffer, 0, block.position, (byte) 17);
			stream.flushBuffer(-1);
			stream.initCiphers(5781, seeds);
			// 0 is a login; anything else is followed by the reason, a length and CP-1252 text
			if (stream.readFlag(false) != 0) {
				byte[] reason = new byte[stream.readFlag(false)];
				stream.dispatchRaw(0, reason.length, (byte) -71, reason);
				stream.clearInCipher(250);
				return StringCodec.decode(reason, 0, reason.length, (byte) 61);
			}
			// frames (handlePackets calls) without a packet before the connection counts as lost
			stream.timeoutCounter = 500;
			this.stream = stream;
			return null;
		} catch (java.io.IOException e) {
			return "Connection lost";
		}
	}

	/** Reads and handles what the server sent; the loop calls it each frame. */
	final void handlePackets() {
		if (stream == null)
			return;
		try {
			while (stream.readSizedValue(0, inPacket) > 0) {
				int opcode = stream.encryptByte(inPacket.getUnsignedByte(false), 9915);
				if (opcode == 1) {
					onStartPosition(inPacket.getUnsignedShort(84), inPacket.getUnsignedShort(84));
				} else if (opcode == 2) {
					int type = inPacket.getUnsignedByte(false);
					String sender = inPacket.getString(100);
					showMessage(ResourceCodec.formatMessage(ByteStream.readText(inPacket, 100), -27817, type, sender));
				} else if (opcode == 4) {
					endSession(null);
					return;
				}
			}
			stream.flushPending((byte) -100, 0);
		} catch (java.io.IOException e) {
			endSession("Connection lost");
		}
	}

	final void sendChat(String text) {
		stream.sendPacket(2, 1);
		BlockCache.writeString((byte) 52, stream.buffer, text);
		flushSession();
	}

	/** Sends a walk along the first count steps of a path. */
	final void sendWalk(int[] pathX, int[] pathY, int count) {
		stream.sendPacket(2, 2);
		for (int i = 0; i < count; i++) {
			stream.buffer.putShort((byte) -116, pathX[i]);
			stream.buffer.putShort((byte) -116, pathY[i]);
		}
		flushSession();
	}

	/** Asks the server to log out; its answer ends the session. */
	final void logout() {
		stream.sendPacket(2, 3);
		flushSession();
	}

	private final void flushSession() {
		try {
			stream.flushBuffer(-1);
		} catch (java.io.IOException e) {
			endSession("Connection lost");
		}
	}

	/** Closes the session and tells the page; the login screen shows again. */
	private final void endSession(String message) {
		stream.clearInCipher(250);
		stream = null;
		if (message != null)
			showMessage(message);
		try {
			JavaScriptBridge.callJsMethod(15757, "loggedout", this);
		} catch (Throwable t) {
		}
	}

	final void showMessage(String text) {
		messages.add(text);
	}

	/** The world's hook: the player's start position. */
	final void onStartPosition(int x, int y) {
	}
}
