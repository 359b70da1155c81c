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
			world.mapArchive = world.mapDataArchive = ResourceCodec.loadFile("maps", 0, 5, -4);
			world.fallbackMapData = ResourceCodec.loadFile("members maps", 0, 6, -4);
			world.fallbackMapDataArchive = world.fallbackMapData;
		}
		playerX = x;
		playerY = y;
		if (areaX == ((24 + x) / 48 - 1) * 48 && areaY == ((24 + y) / 48 - 1) * 48)
			return;
		areaX = ((24 + x) / 48 - 1) * 48;
		areaY = ((24 + y) / 48 - 1) * 48;
		world.loadTerrainSection(x, 3, y, 0);
		world.buildSceneModels(sceneryModels, false);
		minimap = new int[285 * 285];
		for (int row = 0; row < 285; row++)
			System.arraycopy(surface.pixels, row * surface.width, minimap, row * 285, 285);
	}

	/** Draws the minimap at the surface's top right, the player a white dot. */
	final void drawMinimap() {
		minimapX = surface.width - 285;
		for (int row = 0; row < 285; row++)
			System.arraycopy(minimap, row * 285, surface.pixels, row * surface.width + minimapX, 285);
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
		int x = (mouseX - minimapX) / 3;
		int y = mouseY / 3;
		if (minimap == null || mouseX < minimapX || mouseY < 0 || x >= 95 || y >= 95)
			return -1;
		int[] pathX = new int[9216];
		int[] pathY = new int[9216];
		int count = world.findPath(playerX - areaX, y, y, -100, playerY - areaY, false, x, pathX, x, pathY);
		if (count < 0)
			return -1;
		routeX = new int[count + 1];
		routeY = new int[count + 1];
		routeX[0] = playerX;
		routeY[0] = playerY;
		for (int i = 0; i < count; i++) {
			routeX[i + 1] = pathX[count - 1 - i] + areaX;
			routeY[i + 1] = pathY[count - 1 - i] + areaY;
		}
		return count + 1;
	}

	// --- login panel and menu ---

	// --- session ---
}
