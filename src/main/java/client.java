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

	byte[] soundArchive;
	SampleQueue soundMixer = new SampleQueue();
	LineBase soundLine;

	/**
	 * Opens the output line (22050 Hz mono, fed by the sound thread), loads the sounds archive
	 * and plays the login screen's sound.
	 */
	final void loadSounds() throws Exception {
		sampleRate = 22050;
		AddressFormatter.ready = false;
		audioPriority = Thread.MAX_PRIORITY;
		soundArchive = ResourceCodec.loadFile("sound effects", 0, 7, -4);
		soundLine = Sorter.createRasterizer(2048, 0, this, factory, -14144);
		soundLine.source = soundMixer;
		playSound("tone.pcm");
	}

	/** Plays a sound of the sounds archive (8-bit signed samples at sampleRate) from its start. */
	final void playSound(String name) {
		byte[] data = ListEntry.decodeBytes(soundArchive, true, 0, name);
		if (data != null)
			soundMixer.queueChunk(new PacketChunk(0, data, 0, data.length), 0, data.length);
	}

	// --- world ---

	/** Loads the scenery models the definitions name. */
	final void loadModels() throws Exception {
	}

	// --- login panel and menu ---

	// --- session ---
}
