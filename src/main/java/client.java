import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;

/**
 * The applet a page names: it starts the loop thread, loads what the game needs and then draws
 * frames and hands input on.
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
	/** The cache folder, where the disk cache and the uid file live. */
	File cacheFolder;
	/** Set once everything is loaded and the loop draws frames. */
	volatile boolean loaded;
	private volatile boolean stopped;

	/**
	 * Each parameter has a default: host localhost, port 7000, exponent 65537.
	 */
	public final void init() {
		serverHost = parameter("host", "localhost");
		// A non-numeric port throws NumberFormatException out of init.
		serverPort = Integer.parseInt(parameter("port", "7000"));
		rsaExponent = new BigInteger(parameter("exponent", "65537"));
		// Without a modulus parameter, the built-in BlockCache.modulus is used.
		rsaModulus = getParameter("modulus") != null ? new BigInteger(getParameter("modulus")) : BlockCache.modulus;
		members = "1".equals(getParameter("members"));
		TextureRenderer.baseUrl = getCodeBase();
		TextureRenderer.loader = this;
		factory = new ConnectionFactory(this);
		PacketBuffer.pendingRef = factory;
		try {
			// The default is a .clientcache folder in the user's home.
			cacheFolder = new File(parameter("cache", System.getProperty("user.home") + File.separator + ".clientcache"));
			// If the folder can't be made, opening the files throws and BlockCache.instance stays
			// unset.
			cacheFolder.mkdirs();
			BlockCache.instance = new BlockCache(0, new ByteStore(new File(cacheFolder, "cache.dat"), "rw"), new ByteStore(new File(cacheFolder, "cache.idx"), "rw"), 2000000);
		} catch (IOException e) {
			// Without the disk cache every archive is downloaded.
		}
		// init returns at once, and loading and the loop run on a priority-5 daemon thread.
		startThread(5, this);
	}

	private String parameter(String name, String otherwise) {
		String value = getParameter(name);
		return value != null ? value : otherwise;
	}

	public final void destroy() {
		// The loop checks stopped once a frame, so it ends after the current frame.
		stopped = true;
	}

	/** The loop: loads what the game needs, then draws a frame every 20 ms. */
	public final void run() {
		try {
			surface = new Sorter(getSize().width, getSize().height, 5000, this);
			surface.gameClient = this;
			// The logo is loaded right after the checksums so later loading screens show it.
			LoadingScreen.drawProgress("Starting", (byte) 0, 0);
			loadChecksums();
			byte[] media = ResourceCodec.loadFile("media", 0, 2, -4);
			logo = ImageDecoder.createIndexedImage(ListEntry.decodeBytes(media, true, 0, "logo.tga"), this, (byte) 0);
			loadDefinitions();
			loadFonts();
			loadMedia();
			loadModels();
			loadSounds();
			PacketBuffer.setProvider((byte) -17, new ResourceCodec(ListEntry.decodeBytes(ResourceCodec.loadFile("filter", 0, 8, -4), true, 0, "huffman.dat")));
			createLoginScreen();
			createGameScreen();
		} catch (Exception e) {
			// ErrorReporter.lastError names the part being loaded when it failed; the loop never
			// starts.
			String message = "Error loading " + ErrorReporter.lastError;
			drawLoading(message, -1);
			ErrorReporter.reportError(message, e, 0);
			return;
		}
		// loaded is set only after every loading step succeeded.
		loaded = true;
		// next advances 20 ms a frame whatever happens, so a late frame shortens the following
		// wait.
		for (long next = System.currentTimeMillis(); !stopped; next += 20) {
			takeKey();
			handleFrame();
			// A press counts for this one frame only.
			lastMouseButton = 0;
			showPixels(surface.pixels, surface.width, surface.height);
			// A frame done 5 ms after next sleeps 15 ms. One running 20 ms or more late sleeps 1
			// ms, so frames catch up.
			Chain.sleepFor(false, Math.max(1, next + 20 - System.currentTimeMillis()));
		}
	}

	/** One frame: the login screen, or the game (minimap, messages, chat line, menu). */
	final void handleFrame() {
		// With no session, only the login screen is handled and drawn.
		if (stream == null) {
			if (lastKey != 0)
				handleLoginKey(lastKey);
			handleLoginMouse(mouseX, mouseY, mouseButton, lastMouseButton);
			updateLoginScreen();
			surface.clear((byte) 0);
			drawLoginScreen();
			return;
		}
		handlePackets();
		// handlePackets may have ended the session, so it is checked again before the game input.
		if (stream != null)
			updateGameScreen();
		surface.clear((byte) 0);
		// If the session ended this frame, the login screen is drawn instead.
		if (stream == null) {
			drawLoginScreen();
			return;
		}
		if (minimap != null)
			drawMinimap();
		gamePanel.drawEntries(0);
		drawMenu(mouseX, mouseY);
	}

	/** Reads the table of the archives' expected checksums into ArchiveIndex.sizeTable. */
	static final void loadChecksums() throws IOException {
		ErrorReporter.lastError = "checksums";
		PacketBuffer table = new PacketBuffer(ResourceCodec.fetchUrl(100, false, new URL(TextureRenderer.baseUrl, "checksums")));
		// The check runs with position at the end of the buffer, and reading then restarts from 0.
		table.position = table.buffer.length;
		if (!table.checksumMatches((byte) 34))
			throw new IOException("Bad checksum table");
		// The last 4 bytes are not an entry, so a 44-byte table gives 10 entries.
		ArchiveIndex.sizeTable = new int[table.buffer.length / 4 - 1];
		table.position = 0;
		for (int i = 0; i < ArchiveIndex.sizeTable.length; i++)
			ArchiveIndex.sizeTable[i] = table.getInt(true);
	}

	// --- surface: fonts, sprites, sprite-range drawers ---

	/**
	 * Sprite ids: PackedData.ticks + 0..6 the panel's scroll arrows, frame corners and window
	 * tile, 749 the minimap, 1000 + an animation, 2000 + an item's sprite id, 4000 + an effect.
	 * Each is the file "<id>.png" in the media archive.
	 */
	static final int ANIMATION_SPRITES = 1000, ITEM_SPRITES = 2000, EFFECT_SPRITES = 4000;

	/** Helvetica sizes of the font ids 0.. (0-1 plain, the rest bold). */
	static final int[] FONT_SIZES = { 11, 12, 12, 13, 14, 16, 20, 24 };

	/** Makes the fonts with Sorter.renderGlyph: glyph font * 95 + its place in the charset. */
	final void loadFonts() {
		// This gives room for 8 fonts, 240000 bytes in all.
		DrawingCanvas.glyphData = new byte[FONT_SIZES.length * 30000];
		FontInfo.antialiased = new boolean[FONT_SIZES.length];
		Cursor.offset = FONT_SIZES.length * 95 * 9;
		for (int font = 0; font < FONT_SIZES.length; font++) {
			// Fonts 0 and 1 are plain (style 0); the rest are bold.
			java.awt.Font awtFont = new java.awt.Font("Helvetica", font < 2 ? 0 : java.awt.Font.BOLD, FONT_SIZES[font]);
			// Each font gets the 95 characters of RasterUtil.charset as glyphs font * 95 + i.
			for (int i = 0; i < 95; i++)
				Sorter.renderGlyph(getFontMetrics(awtFont), font * 95 + i, false, awtFont, this, RasterUtil.charset.charAt(i), false, font);
		}
	}

	/** Loads the media archive's sprites into the surface. */
	final void loadMedia() throws Exception {
		byte[] media = ResourceCodec.loadFile("media", 0, 2, -4);
		// An id with no file keeps null pixels and draws nothing.
		for (int id = 0; id < surface.spritePixels.length; id++) {
			byte[] file = ListEntry.decodeBytes(media, true, 0, id + ".png");
			if (file != null) {
				java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file));
				int w = surface.spriteWidth[id] = image.getWidth();
				int h = surface.spriteHeight[id] = image.getHeight();
				int[] data = surface.spritePixels[id] = image.getRGB(0, 0, w, h, null, 0, w);
				// Pixels less than half opaque are transparent (0).
				for (int i = 0; i < data.length; i++)
					data[i] = data[i] >>> 24 < 128 ? 0 : data[i] & 0xffffff;
			}
		}
	}

	/** 5000-19999: an animation (a part a character wears), scaled into the box. */
	final void drawObjectFrom5000(int x1, int depth, int x, int y, int width, int id, int check, int height) {
		// Animation 5 is sprite 1005.
		surface.drawSprite(width, y, x, (byte) 0, ANIMATION_SPRITES + id, height);
	}

	/** 20000-39999: a creature, the animations of its 12 slots (-1 none) in turn into the box. */
	final void drawObjectFrom20000(int height, int width, int id, int y, int x, int check, int depth, int x1) {
		// A negative slot holds nothing; slots draw in order, so later ones cover earlier ones.
		for (int slot = 0; slot < 12; slot++)
			if (CharTable.tables[id][slot] >= 0)
				surface.drawSprite(width, y, x, (byte) 0, ANIMATION_SPRITES + CharTable.tables[id][slot], height);
	}

	/** 40000-49999: an item, its sprite from the item definitions. */
	final void drawObjectFrom40000(int x, int height, int check, int id, int width, int depth, int y) {
		// The item's definition picks its sprite, offset by 2000.
		surface.drawSprite(width, y, x, (byte) 0, ITEM_SPRITES + LineBase.itemSpriteIds[id], height);
	}

	/** 50000 and up: an effect (a projectile). */
	final void drawObjectFrom50000(int depth, int height, int x, int id, int y, int check, int width) {
		// Effect 3 is sprite 4003.
		surface.drawSprite(width, y, x, (byte) 0, EFFECT_SPRITES + id, height);
	}

	// --- definitions ---

	/** Loads the config archive and decodes the definitions. */
	final void loadDefinitions() throws Exception {
		// mode 100 passes the check in loadDefinitions
		SeededRandom.loadDefinitions(ResourceCodec.loadFile("config", 0, 1, -4), (byte) 100, members);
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
		// false makes sources write one channel, matching the mono line.
		AddressFormatter.ready = false;
		audioPriority = Thread.MAX_PRIORITY;
		soundArchive = ResourceCodec.loadFile("sound effects", 0, 7, -4);
		soundLine = Sorter.createRasterizer(2048, 0, this, factory, -14144);
		// The line reads from soundMixer, where playSound queues chunks.
		soundLine.source = soundMixer;
		playSound("tone.pcm");
	}

	/** Plays a sound of the sounds archive (8-bit signed samples at sampleRate) from its start. */
	final void playSound(String name) {
		byte[] data = ListEntry.decodeBytes(soundArchive, true, 0, name);
		// A sound missing from the archive plays nothing.
		if (data != null)
			soundMixer.queueChunk(new PacketChunk(0, data, 0, data.length), 0, data.length);
	}

	// --- world ---

	Scene scene;
	TerrainBuilder world;
	Model[] sceneryModels;
	/** The 96x96 tile area's first world tile, and the player's world tile. */
	int areaX = -1;
	int areaY = -1;
	int playerX;
	int playerY;
	/** The minimap the builder paints (3 pixels a tile), and the left edge drawMinimap puts it at. */
	int[] minimap;
	int minimapX;
	int[] routeX;
	int[] routeY;

	/** Loads the scenery models the definitions name. */
	final void loadModels() throws Exception {
		byte[] data = ResourceCodec.loadFile("3d models", 0, 4, -4);
		sceneryModels = new Model[Sorter.lastStatus];
		for (int i = 0; i < Sorter.lastStatus; i++) {
			int offset = ArchiveIndex.findFileOffset(-3, ErrorReporter.strings[i] + ".ob3", data);
			sceneryModels[i] = offset == 0 ? new Model(0, 0) : new Model(data, offset, true);
		}
	}

	/**
	 * Builds the world around the player's world tile (x, y), the first time and whenever the
	 * 96x96 area changes, with the map archives (the members maps as the fallback).
	 */
	final void loadWorld(int x, int y) throws java.io.IOException {
		if (world == null) {
			scene = new Scene();
			scene.textureColours = new int[GroupTables.groupNames.length];
			world = new TerrainBuilder(scene, surface);
			// Both map fields share the one archive.
			world.mapArchive = world.mapDataArchive = ResourceCodec.loadFile("maps", 0, 5, -4);
			// Non-members keep both fallbacks null.
			if (members)
				world.fallbackMapData = ResourceCodec.loadFile("members maps", 0, 6, -4);
			world.fallbackMapDataArchive = world.fallbackMapData;
		}
		playerX = x;
		playerY = y;
		// The area moves in 48-tile steps; for example, x 100 gives (124 / 48 - 1) * 48 = 48.
		// Moving within the same area only updates the player.
		if (areaX == ((24 + x) / 48 - 1) * 48 && areaY == ((24 + y) / 48 - 1) * 48)
			return;
		areaX = ((24 + x) / 48 - 1) * 48;
		areaY = ((24 + y) / 48 - 1) * 48;
		world.loadTerrainSection(x, 3, y, 0);
		world.buildSceneModels(sceneryModels, false);
		// The builder paints on the surface, and its top-left 285 x 285 pixels (95 tiles at 3
		// pixels each) are copied before the next frame clears them.
		minimap = new int[285 * 285];
		for (int row = 0; row < 285; row++)
			System.arraycopy(surface.pixels, row * surface.width, minimap, row * 285, 285);
	}

	/** Draws the minimap at the surface's top right, the player a white dot. */
	final void drawMinimap() {
		// walkTo converts clicks with this same minimapX.
		minimapX = surface.width - 285;
		for (int row = 0; row < 285; row++)
			System.arraycopy(minimap, row * 285, surface.pixels, row * surface.width + minimapX, 285);
		// A 3 x 3 square, with i / 3 as the row and i % 3 as the column.
		for (int i = 0; i < 9; i++)
			surface.pixels[((playerY - areaY) * 3 + i / 3) * surface.width + minimapX + (playerX - areaX) * 3 + i % 3] = 0xffffff;
	}

	/**
	 * A click on the minimap ("Walk here"): finds the route from the player to the tile clicked
	 * over the movement flags, and puts it in routeX/routeY as world tiles from the player to the
	 * target, with a point wherever the direction changes. Gives the point count, or -1 off the
	 * minimap or when no route exists.
	 */
	final int walkTo(int mouseX, int mouseY) {
		// Converts screen pixels to area tiles at 3 pixels a tile; the minimap's top is at y 0.
		int x = (mouseX - minimapX) / 3;
		int y = mouseY / 3;
		// Only tiles 0 to 94 are accepted, and nothing before the first world is built.
		if (minimap == null || mouseX < minimapX || mouseY < 0 || x >= 95 || y >= 95)
			return -1;
		// 9216 = 96 * 96, room for a step on every tile of the area.
		int[] pathX = new int[9216];
		int[] pathY = new int[9216];
		int count = world.findPath(playerX - areaX, y, y, -100, playerY - areaY, false, x, pathX, x, pathY);
		// A negative count means no route.
		if (count < 0)
			return -1;
		routeX = new int[count + 1];
		routeY = new int[count + 1];
		routeX[0] = playerX;
		routeY[0] = playerY;
		// The path arrays run backwards, so reading from count - 1 puts the route in walking
		// order. Adding areaX and areaY turns area tiles into world tiles.
		for (int i = 0; i < count; i++) {
			routeX[i + 1] = pathX[count - 1 - i] + areaX;
			routeY[i + 1] = pathY[count - 1 - i] + areaY;
		}
		// The count includes the player's own tile at index 0.
		return count + 1;
	}

	// --- login panel and menu ---

	ItemBankPanel loginPanel;
	int loginUser;
	int loginPassword;
	int loginButton;
	int clearButton;
	int loginMessages;
	EntryList menu;
	boolean menuOpen;
	int menuX;
	int menuY;

	/** Builds the login panel and the right-click menu over the surface. */
	final void createLoginScreen() {
		int cx = surface.width / 2;
		int cy = surface.height / 2;
		loginPanel = new ItemBankPanel(surface, 50);
		loginPanel.addSlot(360, cx, cy, 250, (byte) -100);
		loginPanel.addEntry(1, cx, true, cy - 105, "Login", 22385);
		loginPanel.addEntry(1, cx - 110, true, cy - 75, "Username:", 22385);
		loginUser = loginPanel.addTextInput(12, cx - 60, 20, (byte) -53, 1, false, true, 170, cy - 75);
		loginPanel.addEntry(1, cx - 110, true, cy - 50, "Password:", 22385);
		loginPassword = loginPanel.addTextInput(20, cx - 60, 20, (byte) -53, 1, true, true, 170, cy - 50);
		loginPanel.addRectangle(100, (byte) -100, cx - 60, 25, cy - 15);
		loginPanel.addEntry(1, cx - 60, true, cy - 15, "Login", 22385);
		loginButton = loginPanel.addPlaceholder(25, cy - 15, cx - 60, 100, (byte) -100);
		loginPanel.addRectangle(100, (byte) -100, cx + 60, 25, cy - 15);
		loginPanel.addEntry(1, cx + 60, true, cy - 15, "Clear", 22385);
		clearButton = loginPanel.addPlaceholder(25, cy - 15, cx + 60, 100, (byte) -100);
		loginMessages = loginPanel.addListEntry(cx - 170, 90, true, 20, 1, 340, -50, cy + 10);
		// Typing goes to the username first.
		loginPanel.selectEntry(loginUser, 260);
		menu = new EntryList(surface, 1);
	}

	/** Mouse of this frame: position, held button, button clicked since the last frame (0 none). */
	final void handleLoginMouse(int x, int y, int buttonDown, int clickButton) {
		loginPanel.updateMouse(100, y, clickButton, x, buttonDown);
	}

	/** A typed key character (8 backspace, 9 tab, 10 enter). */
	final void handleLoginKey(int key) {
		loginPanel.handleKey(key, true);
	}

	/** Acts on the inputs and clicks the panel collected. */
	final void updateLoginScreen() {
		// When the username entry reports a change, focus moves to the password.
		if (loginPanel.takeDirty(loginUser, false))
			loginPanel.selectEntry(loginPassword, 260);
		// | rather than || takes both flags this frame, so none is left pending for the next.
		if (loginPanel.takeDirty(loginPassword, false) | loginPanel.takeDirty(loginButton, false)) {
			String user = loginPanel.getEntryLabel(loginUser, 1641);
			// A blank or spaces-only name never reaches the server.
			if (user.trim().length() == 0)
				showLoginMessage("Please enter a username");
			else {
				String reason = login(user, loginPanel.getEntryLabel(loginPassword, 1641));
				// The tone plays only on a successful login.
				if (reason != null)
					showLoginMessage(reason);
				else
					playSound("tone.pcm");
			}
		}
		// Empties both fields and returns focus to the username.
		if (loginPanel.takeDirty(clearButton, false)) {
			loginPanel.setLabel(loginUser, "", 18219);
			loginPanel.setLabel(loginPassword, "", 18219);
			loginPanel.selectEntry(loginUser, 260);
		}
	}

	final void showLoginMessage(String text) {
		loginPanel.addTextEntry(text, loginMessages, true, 100, null, 0, text);
	}

	/** Draws the panel; call after handleLoginMouse each frame (drawing ends the frame's click). */
	final void drawLoginScreen() {
		loginPanel.drawEntries(0);
	}

	/** A right click at (x, y): fills the menu with the options of that place and opens it there. */
	final void openMenu(int x, int y) {
		menu.clear(false);
		menu.queueEntry(9, "Cancel", 0, 0, 0, 0, "", 0, -100);
		// The click point is stored with the option for walkHere to read back.
		menu.queueEntry(1, "Walk here", 0, 1, y, 0, "", x, -100);
		menu.queueEntry(2, "Examine", 0, 2, y, 0, "Ground", x, -100);
		menu.sort(0);
		// The menu is centred on x but kept inside the surface; for example, width 512, menu 100
		// and x 490 give min(440, 412) = 412.
		menuX = Math.max(0, Math.min(x - menu.getWidth(0) / 2, surface.width - menu.getWidth(0)));
		// Opens 4 pixels above the click, moved up if it would run off the bottom.
		menuY = Math.max(0, Math.min(y - 4, surface.height - menu.getHeight(true)));
		menuOpen = true;
	}

	/** Draws the open menu, the option under the mouse at (x, y) highlighted. */
	final void drawMenu(int x, int y) {
		if (menuOpen)
			menu.draw(menuX, y, x, menuY, false);
	}

	/**
	 * A left click at (x, y) while the menu is open: closes it and returns the chosen option's
	 * type (1 walk, 2 examine, 0 cancel), -1 for none.
	 */
	final int chooseMenu(int x, int y) {
		if (!menuOpen)
			return -1;
		// Any click closes the menu, even one outside it, which returns -1.
		menuOpen = false;
		int index = menu.find((byte) 122, menuY, menuX, y, x);
		if (index < 0)
			return -1;
		int type = menu.getType(index, false);
		// Only walk acts here; examine and cancel just close the menu.
		if (type == 1)
			walkHere(menu.getFirstArgument(index, (byte) 120), menu.getSecondArgument(index, (byte) 100));
		return type;
	}

	/** "Walk here" at the clicked screen point: the route over the minimap goes to the server. */
	final void walkHere(int x, int y) {
		int count = walkTo(x, y);
		// walkTo gives -1 for a click off the minimap or with no route, so nothing is sent.
		if (count > 0)
			sendWalk(routeX, routeY, count);
	}

	ItemBankPanel gamePanel;
	int gameMessages;
	int chatInput;
	int logoutButton;

	/** The game screen left of the minimap: the message list, the chat line and a logout button. */
	final void createGameScreen() {
		// The panel takes the width left of the 285-pixel minimap.
		int width = surface.width - 285;
		int height = surface.height;
		gamePanel = new ItemBankPanel(surface, 10);
		gameMessages = gamePanel.addListEntry(5, height - 70, true, 50, 1, width - 10, -50, 5);
		chatInput = gamePanel.addTextInput(80, 5, 20, (byte) -53, 1, false, true, width - 10, height - 55);
		gamePanel.addRectangle(80, (byte) -100, width / 2, 20, height - 20);
		gamePanel.addEntry(1, width / 2, true, height - 20, "Logout", 22385);
		logoutButton = gamePanel.addPlaceholder(20, height - 20, width / 2, 80, (byte) -100);
		gamePanel.selectEntry(chatInput, 260);
	}

	/** The game's input: typing and enter send a chat line, a right click opens the menu. */
	final void updateGameScreen() {
		if (lastKey != 0)
			gamePanel.handleKey(lastKey, true);
		// The click is used up so the panel does not take it as well.
		if (lastMouseButton == 2) {
			openMenu(mouseX, mouseY);
			lastMouseButton = 0;
		} else if (lastMouseButton == 1 && menuOpen) {
			chooseMenu(mouseX, mouseY);
			lastMouseButton = 0;
		}
		gamePanel.updateMouse(100, mouseY, lastMouseButton, mouseX, mouseButton);
		if (gamePanel.takeDirty(chatInput, false)) {
			String line = gamePanel.getEntryLabel(chatInput, 1641);
			// The line is cleared before sending, so it goes only once.
			gamePanel.setLabel(chatInput, "", 18219);
			if (line.length() > 0)
				sendChat(line);
		}
		// sendChat may have ended the session on a failed write, hence the check.
		if (stream != null && gamePanel.takeDirty(logoutButton, false))
			logout();
	}

	// --- session ---

	/** The open session; null on the login screen. */
	ErrorWrapper stream;
	PacketBuffer inPacket = new PacketBuffer(5000);

	/**
	 * Logs in as user: returns null once logged in, or the reason the login failed (for a refused
	 * login, the server's).
	 */
	final String login(String user, String password) {
		try {
			// null is a name that can't be used, and it is refused before connecting.
			String name = Model.filterName(user, false);
			if (name == null)
				return "Invalid username";
			Node node = factory.open((byte) -59, serverPort, serverHost);
			// Polls every 50 ms on the loop thread, so frames stop while connecting.
			while (node.state == 0)
				Chain.sleepFor(false, 50L);
			if (node.state != 1)
				return "Could not connect to the server";
			ErrorWrapper stream = new ErrorWrapper((java.net.Socket) node.value, this);
			// the session-key request: a packet with only its opcode
			stream.sendPacket(2, 32);
			stream.flushBuffer(-1);
			long sessionKey = stream.readLong((byte) 120);
			// Two random seeds, then the session key's high and low halves.
			int[] seeds = { (int) (Math.random() * 99999999), (int) (Math.random() * 99999999), (int) (sessionKey >> 32), (int) sessionKey };
			// the block the server's key opens: a marker, the cipher seeds, the uid, name and password
			PacketBuffer block = new PacketBuffer(500);
			block.putByte(115, 10);
			for (int seed : seeds)
				block.putInt(seed, 0);
			// uid.dat is opened once and kept for later logins.
			if (ScratchTables.seedFile == null)
				ScratchTables.seedFile = new ByteStore(new File(cacheFolder, "uid.dat"), "rw");
			Bzip2Decoder.readSeed(16034, block);
			block.putString(name, (byte) 127);
			block.putString(password, (byte) 127);
			// RSA with the parameters' modulus and exponent. The length sent is block.position as
			// it stands afterwards.
			block.encrypt(100, rsaModulus, rsaExponent);
			stream.sendPacket(2, 0);
			stream.buffer.putBytes(block.buffer, 0, block.position, (byte) 17);
			stream.flushBuffer(-1);
			// The stream ciphers start only after the login block has gone out.
			stream.initCiphers(5781, seeds);
			// 0 is a login; anything else is followed by the reason, a length and CP-1252 text
			if (stream.readFlag(false) != 0) {
				byte[] reason = new byte[stream.readFlag(false)];
				stream.dispatchRaw(0, reason.length, (byte) -71, reason);
				// On a refusal this.stream is never set, so the login screen stays.
				stream.clearInCipher(250);
				return StringCodec.decode(reason, 0, reason.length, (byte) 61);
			}
			// frames (handlePackets calls) without a packet before the connection counts as lost
			stream.timeoutCounter = 500;
			// Set last, so handleFrame switches to the game only after a full login.
			this.stream = stream;
			return null;
		} catch (java.io.IOException e) {
			// Any I/O error during the handshake, including the server closing, lands here.
			return "Connection lost";
		}
	}

	/** Reads and handles what the server sent; the loop calls it each frame. */
	final void handlePackets() {
		if (stream == null)
			return;
		try {
			// Handles every packet readSizedValue finds waiting, in the order received.
			while (stream.readSizedValue(0, inPacket) > 0) {
				// The opcode byte goes through the stream's cipher.
				int opcode = stream.encryptByte(inPacket.getUnsignedByte(false), 9915);
				if (opcode == 1) {
					// Java evaluates the arguments left to right, so x is read before y, as in the
					// packet.
					onStartPosition(inPacket.getUnsignedShort(84), inPacket.getUnsignedShort(84));
				} else if (opcode == 2) {
					int type = inPacket.getUnsignedByte(false);
					String sender = inPacket.getString(100);
					showMessage(ResourceCodec.formatMessage(ByteStream.readText(inPacket, 100), -27817, type, sender));
				} else if (opcode == 4) {
					// stream is now null, so reading must stop at once.
					endSession(null);
					return;
				}
			}
			stream.flushPending((byte) -100, 0);
		} catch (java.io.IOException e) {
			// Any read failure returns to the login screen.
			endSession("Connection lost");
		}
	}

	final void sendChat(String text) {
		stream.sendPacket(2, 1);
		// Huffman-coded, the form Surface.readString reads back.
		BlockCache.writeString((byte) 52, stream.buffer, text);
		flushSession();
	}

	/** Sends a walk along the first count steps of a path. */
	final void sendWalk(int[] pathX, int[] pathY, int count) {
		stream.sendPacket(2, 2);
		for (int i = 0; i < count; i++) {
			// Each point is two shorts, x then y; no count is written.
			stream.buffer.putShort((byte) -116, pathX[i]);
			stream.buffer.putShort((byte) -116, pathY[i]);
		}
		flushSession();
	}

	/** Asks the server to log out; its answer ends the session. */
	final void logout() {
		// The session stays open until the server sends opcode 4.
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
		// Clearing stream is what returns handleFrame to the login screen.
		stream = null;
		// stream is already null, so showMessage writes to the login screen's list.
		if (message != null)
			showMessage(message);
		try {
			// Any failure to reach the page is ignored.
			JavaScriptBridge.callJsMethod(15757, "loggedout", this);
		} catch (Throwable t) {
		}
	}

	/** A message of the session: in the game's message list, or the login screen's when it ended. */
	final void showMessage(String text) {
		if (stream == null)
			showLoginMessage(text);
		else
			gamePanel.addTextEntry(text, gameMessages, true, 100, null, 0, text);
	}

	/** The player's start position: the world around it is built. */
	final void onStartPosition(int x, int y) throws java.io.IOException {
		// The world is rebuilt only when the 48-tile area changes.
		loadWorld(x, y);
	}
}
