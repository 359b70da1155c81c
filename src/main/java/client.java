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
		DrawingCanvas.glyphData = new byte[FONT_SIZES.length * 30000];
		FontInfo.antialiased = new boolean[FONT_SIZES.length];
		Cursor.offset = FONT_SIZES.length * 95 * 9;
		for (int font = 0; font < FONT_SIZES.length; font++) {
			java.awt.Font awtFont = new java.awt.Font("Helvetica", font < 2 ? 0 : java.awt.Font.BOLD, FONT_SIZES[font]);
			for (int i = 0; i < 95; i++)
				Sorter.renderGlyph(getFontMetrics(awtFont), font * 95 + i, false, awtFont, this, RasterUtil.charset.charAt(i), false, font);
		}
	}

	/** Loads the media archive's sprites into the surface. */
	final void loadMedia() throws Exception {
		byte[] media = ResourceCodec.loadFile("2d graphics", 20, 2, -4);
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
		surface.drawSprite(width, y, x, (byte) 0, ANIMATION_SPRITES + id, height);
	}

	/** 20000-39999: a creature, the animations of its 12 slots (-1 none) in turn into the box. */
	final void drawObjectFrom20000(int height, int width, int id, int y, int x, int check, int depth, int x1) {
		for (int slot = 0; slot < 12; slot++)
			if (CharTable.tables[id][slot] >= 0)
				surface.drawSprite(width, y, x, (byte) 0, ANIMATION_SPRITES + CharTable.tables[id][slot], height);
	}

	/** 40000-49999: an item, its sprite from the item definitions. */
	final void drawObjectFrom40000(int x, int height, int check, int id, int width, int depth, int y) {
		surface.drawSprite(width, y, x, (byte) 0, ITEM_SPRITES + LineBase.itemSpriteIds[id], height);
	}

	/** 50000 and up: an effect (a projectile). */
	final void drawObjectFrom50000(int depth, int height, int x, int id, int y, int check, int width) {
		surface.drawSprite(width, y, x, (byte) 0, EFFECT_SPRITES + id, height);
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
