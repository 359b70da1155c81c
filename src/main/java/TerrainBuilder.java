/*
 * Builds the 3D ground, wall and roof models and the minimap for a 96 by 96 tile area, and keeps
 * per-tile movement flags that a breadth-first route search reads. loadMapRegion fills four 48 by
 * 48 quadrants of shared byte arrays (heights, underlay colours, walls, objects, roofs,
 * decorations, directions), and every reader maps a tile to a quadrant and offset in the same way.
 * buildTileModels turns that data into models split into 64 section pieces that are added to the
 * Scene, and fills tileFlags and the minimap Surface along the way. Later calls add or remove
 * walls and objects, which updates tileFlags and re-shades the affected ground vertices, so they
 * need the ground pieces from an earlier full build.
 */
import java.awt.image.ImageConsumer;
import java.io.IOException;

final class TerrainBuilder {

	/**
	 * Each static counter ending in Calls is incremented once by the matching method of this class
	 * on each call.
	 */
	static int floorQuadCalls;
	byte[] mapDataArchive;
	/**
	 * One entry per tile and quadrant, indexed localX * 48 + localY. Values 1 to 11999 hold a
	 * diagonal wall id plus 1, values 12001 to 23999 hold a wall id plus 12001 for the other
	 * diagonal, and values above 48000 hold a scenery id plus 48001.
	 */
	private int[][] objectIds = new int[4][2304];
	/**
	 * Movement bits per tile: 1, 2, 4 and 8 mark walls on single edges, 16 and 32 mark the two
	 * diagonals, 64 marks a fully blocked tile and 128 marks a tile whose TileTypes value is 2.
	 */
	int[][] tileFlags = new int[96][96];
	static int terrainBuildCalls;
	static int walkableCalls;
	static ImageConsumer imageConsumer;
	/**
	 * Vertical wall id plus 1 per tile, with 0 for none; the wall runs from corner (x, y) to
	 * corner (x, y + 1).
	 */
	private byte[][] verticalWalls = new byte[4][2304];
	byte[] mapArchive;
	static int objectAddCalls;
	static int directionCalls;
	/**
	 * Underlay palette of 256 entries in four bands of 64, indexed by the unsigned tileColours
	 * byte.
	 */
	private int[] terrainColours = new int[256];
	static int overlayColourCalls;
	static int sectionLoadCalls;
	static int sceneModelCalls;
	static int elevationCalls;
	static int flagClearCalls;
	static int routeCalls;
	/**
	 * buildTileModels draws sprite number minimapSprite - 1 onto the minimap at the end of a full
	 * build.
	 */
	int minimapSprite = 750;
	static int wallAddCalls;
	private boolean showInvisibleWalls = false;
	static byte[][] cachedMaps;
	static int wallRemoveCalls;
	/**
	 * Per-vertex heights used to place walls and roofs. A full build loads the terrain heights
	 * here, the wall and roof passes raise them, and while a pass runs, values of 80000 and above
	 * are raised entries that still carry the marker.
	 */
	private int[][] lightMap = new int[96][96];
	static int roofTypeCalls;
	static int decorationCalls;
	byte[] fallbackMapData;
	/**
	 * Height bytes per quadrant; getTileAttribute reads them unsigned and multiplies them by 3.
	 */
	private byte[][] heightMap = new byte[4][2304];
	static int verticalWallCalls;
	static int regionLoadCalls;
	static int resetCalls;
	static int objectIdCalls;
	private byte[][] tileDecorations = new byte[4][2304];
	static int wallLightCalls;
	static int minimapTileCalls;
	static int vertexShadeCalls;
	static int decorationSetCalls;
	static int scanlineCalls;
	static int horizontalWallCalls;
	static int roofEdgeCalls;
	static int vertexAmbienceCalls;
	/**
	 * The 64 ground section pieces from the last full build, looked up as 8 * sectionY + sectionX
	 * with 12 tiles per section.
	 */
	private Model[] sceneObjects = new Model[64];
	private Scene scene;
	Model[][] roofModels = new Model[4][64];
	static int floorTypeCalls;
	/**
	 * Roof type plus 1 per tile, with 0 for no roof; getHeightSample reads it signed.
	 */
	private byte[][] roofTypes = new byte[4][2304];
	private Surface tileRenderer;
	static int[] lookupTable = new int[2048];
	static int flagSetCalls;
	/**
	 * Together with faceTileX, maps a ground face index back to its tile; the size is two faces
	 * for each of the 96 * 96 tiles.
	 */
	int[] faceTileY = new int[18432];
	/**
	 * Rotation per tile. Objects use it to swap their footprint and turn in steps of 32.
	 */
	private byte[][] tileDirections = new byte[4][2304];
	static int objectRemoveCalls;
	/**
	 * When true, resetSceneModels clears the Scene before it drops its own model references.
	 */
	private boolean requiresClean = true;
	/**
	 * Horizontal wall id plus 1 per tile; the wall runs from corner (x, y) to corner (x + 1, y).
	 */
	private byte[][] horizontalWalls = new byte[4][2304];
	int[] faceTileX = new int[18432];
	static int terrainColourCalls;
	static int decorationFixCalls;
	static String[] textTable;
	boolean active = false;
	static int tileFlagCalls;
	/**
	 * Scratch grid for findPath: 0 means not yet reached, 99 marks the start, and any other value
	 * holds the step bits leading back toward the start.
	 */
	private int[][] routeVia = new int[96][96];
	static int blockedTileCalls;
	byte[] fallbackMapDataArchive;
	Model[][] wallModels = new Model[4][64];
	/**
	 * Created once at 18688 capacity and reused in turn for ground, wall and roof faces;
	 * buildTileModels resets it between those passes.
	 */
	private Model groundModel;
	/**
	 * Unsigned underlay index per tile, used to look up terrainColours.
	 */
	private byte[][] tileColours = new byte[4][2304];
	static int heightCalls;

	static {
		cachedMaps = new byte[1000][];
	}

	/**
	 * Fills the four 64-entry bands of terrainColours from three component values each. For
	 * example, the first band starts at 255, 255, 255 when i is 0 and reaches 145, 3, 3 when i is
	 * 63, because 1.75 * 63 truncates to 110 and 4 * 63 is 252.
	 */
	TerrainBuilder(Scene scene, Surface surface) {
		tileRenderer = surface;
		this.scene = scene;
		for (int i = 0; i < 64; i++)
			terrainColours[i] = PackedData.computeOffset(261744264, 255 - (int) (1.75 * i), 255 - i * 4, 255 - 4 * i);
		for (int i = 0; i < 64; i++)
			terrainColours[i + 64] = PackedData.computeOffset(261744264, 144, 3 * i, 0);
		for (int i = 0; i < 64; i++)
			terrainColours[i + 128] = PackedData.computeOffset(261744264, 144 - (int) (i * 1.5), 192 - (int) (1.5 * i), 0);
		for (int i = 0; i < 64; i++)
			terrainColours[i + 192] = PackedData.computeOffset(261744264, (int) (i * 1.5) + 48, 96 - (int) (1.5 * i), 0);
	}

	/**
	 * Undoes setWallFlagsAt for one wall at tile (x, y) and then re-shades the corners of that
	 * tile.
	 */
	final void removeWallObject(int x, int check, int direction, int id, int y)
	{
		if(check != 21106)
			lookupTable = null;
		wallRemoveCalls++;
		// x and y must lie in 0 to 94, because a neighbour tile and the corner at x + 1 or y + 1
		// are touched later.
		if(x < 0 || y < 0 || x >= 95 || y >= 95)
			return;
		// Only walls whose wallBlocks entry is 1 ever set flags, so other walls have nothing to
		// clear.
		if(Definitions.wallBlocks[id] != 1)
			return;
		if(direction == 0)
		{
			// Direction 0 is an edge along y, shared with the tile at y - 1, so bit 1 here and bit
			// 4 on that neighbour are both cleared. 65534 is every low bit except 1.
			tileFlags[x][y] = TextureRenderer.bitAnd(tileFlags[x][y], 65534);
			if(y > 0)
				clearTileFlag(-22355, x, 4, y - 1);
		} else
			if(direction == 1)
			{
				// Direction 1 is the edge along x; bit 2 here and bit 8 on the tile at x - 1
				// describe the same wall.
				tileFlags[x][y] = TextureRenderer.bitAnd(tileFlags[x][y], 65533);
				if(x > 0)
					clearTileFlag(-22355, x - 1, 8, y);
			} else
				if(direction == 2)
				{
					// Directions 2 and 3 are the diagonals; they sit inside one tile, so no
					// neighbour is touched.
					tileFlags[x][y] = TextureRenderer.bitAnd(tileFlags[x][y], 65519);
				} else
					if(direction == 3)
					{
						tileFlags[x][y] = TextureRenderer.bitAnd(tileFlags[x][y], 65503);
					}
		// Re-shades the 2 by 2 corners of the changed tile.
		applyBlockFlags(1, y, x, 96, 1);
	}

	/**
	 * Re-computes the shade of every ground vertex from (x, y) to (x + width, y + height)
	 * inclusive, darkening corners that touch a wall or a blocked tile. Only regions with x and y
	 * of at least 1 and an end below 96 are processed.
	 */
	private final void applyBlockFlags(int height, int y, int x, int check, int width)
	{
		blockedTileCalls++;
		if(x >= 1 && y >= 1 && x + width < 96 && height + y < 96)
		{
			if(check != 96)
				return;
			// Vertex (tx, ty) is a corner shared by tiles (tx, ty), (tx - 1, ty), (tx, ty - 1) and
			// (tx - 1, ty - 1). Each mask keeps only the edge, diagonal and 64 bits of that tile
			// that touch this corner; for example, 0x63 on the tile itself is bits 1, 2, 32 and
			// 64.
			for(int tx = x; tx <= x + width; tx++)
			{
				// With check equal to 96, check ^ 0xffffff9f is -1, the same value passed directly
				// in the other two calls; getTileFlagAt then only requires x >= 0.
				for(int ty = y; ty <= y + height; ty++)
					if((getTileFlagAt(ty, check ^ 0xffffff9f, tx) & 0x63) != 0 || (getTileFlagAt(ty, check ^ 0xffffff9f, tx - 1) & 0x59) != 0 || (getTileFlagAt(ty - 1, -1, tx) & 0x56) != 0 || (getTileFlagAt(ty - 1, -1, tx - 1) & 0x6c) != 0)
					{
						// Shade 35 for a corner next to a wall or a blocked tile, 0 otherwise;
						// addTileModels writes the same value into every section piece that holds
						// the corner.
						addTileModels(-1, tx, 35, ty);
					} else
					{
						addTileModels(check ^ 0xffffff9f, tx, 0, ty);
					}

			}

		}
	}

	/**
	 * Sets the label of the vertex at tile corner (x, y) in one ground section piece to the
	 * ambience value. sceneObjects must hold the pieces from a full build.
	 */
	private final void clearModelAt(byte check, int sectionY, int sectionX, int ambience, int x, int y)
	{
		vertexAmbienceCalls++;
		Model model = sceneObjects[8 * sectionY + sectionX];
		// The scan compares original positions in world units (128 per tile) and stops at the
		// first match; if no vertex matches, nothing changes.
		for(int vertex = 0; vertex < model.vertexCount; vertex++)
			if(model.origX[vertex] == x * 128 && model.origZ[vertex] == y * 128)
			{
				model.setVertexLabel(21, vertex, ambience);
				return;
			}

		if(check != -58)
			getUnderlayId(80, -117, 14);
	}

	/**
	 * Marks the footprint of scenery object id, placed at tile (x, y), in tileFlags. Only
	 * ObjectTypes 1 and 2 change flags, and the corners of the footprint are re-shaded afterwards.
	 */
	final void applyTileBlend(int id, int y, int check, int x)
	{
		objectAddCalls++;
		if(x < 0 || y < 0 || x >= 95 || y >= 95)
			return;
		if(ObjectTypes.type[id] == 1 || ObjectTypes.type[id] == 2)
		{
			int direction = getTileColorValue(x, y, (byte) -108);
			int width;
			int height;
			// Directions 0 and 4 keep the buffer size as width and objectWidth as height, while
			// other directions swap them. For example, with objectWidth 1 and buffer 2, direction
			// 2 gives a 1-wide, 2-high footprint.
			if(direction != 0 && direction != 4)
			{
				width = Loader.objectWidth[id];
				height = PackedData.buffer[id];
			} else
			{
				width = PackedData.buffer[id];
				height = Loader.objectWidth[id];
			}
			for(int tx = x; tx < x + width; tx++)
			{
				for(int ty = y; ty < y + height; ty++)
				{
					// Type 1 blocks whole tiles with bit 64. Type 2 blocks only one edge per tile,
					// chosen by direction, and sets the matching opposite bit on the neighbour
					// across that edge.
					if(ObjectTypes.type[id] == 1)
					{
						tileFlags[tx][ty] = Sorter.bitwiseOr(tileFlags[tx][ty], 64);
					} else
						if(direction == 0)
						{
							tileFlags[tx][ty] = Sorter.bitwiseOr(tileFlags[tx][ty], 2);
							if(tx > 0)
								setTileFlag(ty, 8, tx - 1, (byte) 99);
						} else
							if(direction == 2)
							{
								tileFlags[tx][ty] = Sorter.bitwiseOr(tileFlags[tx][ty], 4);
								if(ty < 95)
									setTileFlag(ty + 1, 1, tx, (byte) 99);
							} else
								if(direction == 4)
								{
									tileFlags[tx][ty] = Sorter.bitwiseOr(tileFlags[tx][ty], 8);
									if(tx < 95)
										setTileFlag(ty, 2, tx + 1, (byte) 99);
								} else
									if(direction == 6)
									{
										tileFlags[tx][ty] = Sorter.bitwiseOr(tileFlags[tx][ty], 1);
										if(ty > 0)
											setTileFlag(ty - 1, 4, tx, (byte) 99);
									}
				}

			}

			// Re-shades the corners spanned by the footprint's width and height.
			applyBlockFlags(height, y, x, 96, width);
		}
		int divisorCheck = 91 / ((-47 - check) / 53);
	}

	/**
	 * Returns the unsigned tileDecorations byte for tile (x, y), or 0 outside the 96 by 96 area.
	 */
	private final int getWallCode(int plane, int x, int check, int y)
	{
		decorationCalls++;
		if(x >= 0 && x < 96 && y >= 0 && y < 96)
		{
			int quadrant = 0;
			if(check != 3)
				return 9;
			// Quadrant 0 covers x and y below 48, 1 covers x from 48 with y below 48, 2 covers y
			// from 48 with x below 48, and 3 covers both from 48. For example, (50, 10) is
			// quadrant 1 at index 2 * 48 + 10 = 106.
			if(x >= 48 && y < 48)
			{
				quadrant = 1;
				x -= 48;
			} else
				if(x < 48 && y >= 48)
				{
					quadrant = 2;
					y -= 48;
				} else
					if(x >= 48 && y >= 48)
					{
						quadrant = 3;
						x -= 48;
						y -= 48;
					}
			return 0xff & tileDecorations[quadrant][x * 48 + y];
		}
		return 0;
	}

	/**
	 * Adds the movement bits for a wall of the given direction on tile (x, y). Tiles with x below
	 * minX are ignored, as are walls whose wallBlocks entry is not 1.
	 */
	final void setWallFlagsAt(int x, int y, int direction, int minX, int id)
	{
		wallAddCalls++;
		if(x < minX || y < 0 || x >= 95 || y >= 95)
			return;
		if(Definitions.wallBlocks[id] != 1)
			return;
		// Uses the same direction codes and bit pairs that removeWallObject clears, so the two
		// calls stay symmetric.
		if(direction == 0)
		{
			tileFlags[x][y] = Sorter.bitwiseOr(tileFlags[x][y], 1);
			if(y > 0)
				setTileFlag(y - 1, 4, x, (byte) 99);
		} else
			if(direction == 1)
			{
				tileFlags[x][y] = Sorter.bitwiseOr(tileFlags[x][y], 2);
				if(x > 0)
					setTileFlag(y, 8, x - 1, (byte) 99);
			} else
				if(direction == 2)
				{
					tileFlags[x][y] = Sorter.bitwiseOr(tileFlags[x][y], 16);
				} else
					if(direction == 3)
					{
						tileFlags[x][y] = Sorter.bitwiseOr(tileFlags[x][y], 32);
					}
		applyBlockFlags(1, y, x, 96, 1);
	}

	/**
	 * Returns true only if all four tiles sharing corner (x, y) have a nonzero roof byte; the roof
	 * pass uses this to find corners inside a roof.
	 */
	private final boolean isWalkable(byte check, int x, int y)
	{
		if(check != 84)
			fallbackMapDataArchive = null;
		walkableCalls++;
		if(getHeightSample(true, y, x) > 0 && getHeightSample(true, y, x - 1) > 0 && getHeightSample(true, y - 1, x - 1) > 0 && getHeightSample(true, y - 1, x) > 0)
			return true;
		return false;
	}

	/**
	 * Returns the objectIds entry of tile (x, y), or 0 outside the area, with the same quadrant
	 * mapping as getWallCode.
	 */
	private final int getTileShade(int x, int y, byte check)
	{
		if(check != -7)
			getUnderlayId(-98, -97, 127);
		objectIdCalls++;
		if(x >= 0 && x < 96 && y >= 0 && y < 96)
		{
			int quadrant = 0;
			if(x >= 48 && y < 48)
			{
				quadrant = 1;
				x -= 48;
			} else
				if(x < 48 && y >= 48)
				{
					quadrant = 2;
					y -= 48;
				} else
					if(x >= 48 && y >= 48)
					{
						quadrant = 3;
						x -= 48;
						y -= 48;
					}
			return objectIds[quadrant][48 * x + y];
		}
		return 0;
	}

	/**
	 * Raises both ends of wall wallId in lightMap by the wall's height, adding the marker so that
	 * a corner shared by several walls is raised only once. For example, a corner at 300 with a
	 * wall height of 192 becomes 80492, and a second wall leaves it unchanged.
	 */
	private final void addTileLight(int y1, int x1, int check, int wallId, int x2, int y2)
	{
		wallLightCalls++;
		int height = ByteStream.boundaryHeights[wallId];
		if(check != -1)
			applyBlockFlags(15, 98, 127, -42, -110);
		// values of 80000 and above mark heights already raised by a wall
		if(lightMap[x1][y1] < 80000)
			lightMap[x1][y1] += height + 80000;
		if(lightMap[x2][y2] >= 80000)
			return;
		lightMap[x2][y2] += height + 80000;
	}

	/**
	 * Returns the decoration colour of tile (x, y), or defaultColour when the tile has no
	 * decoration. The value is offset by one because a decoration of 0 means none.
	 */
	private final int lookupTileColor(int x, int y, int defaultColour, int plane, byte check)
	{
		if(check != 121)
			fillScanline(-60, -49, null, null, (byte) 111, 90, -98, 103);
		overlayColourCalls++;
		int decoration = getWallCode(plane, x, 3, y);
		if(decoration == 0)
			return defaultColour;
		return Definitions.tileColour[decoration - 1];
	}

	/**
	 * Returns true if any of the four tiles around corner (x, y) has a roof; the roof pass uses it
	 * to decide whether an edge corner moves.
	 */
	private final boolean isTileBlocked(int x, int y, int check)
	{
		roofEdgeCalls++;
		if(getHeightSample(true, y, x) <= 0 && getHeightSample(true, y, x - 1) <= 0 && getHeightSample(true, y - 1, x - 1) <= 0 && getHeightSample(true, y - 1, x) <= 0)
		{
			if(check < 15)
				getTileShade(-16, -124, (byte) 105);
			return false;
		}
		return true;
	}

	/**
	 * Returns -1 for a tile without decoration, 1 when its TileTypes value is 2 and 0 otherwise;
	 * buildTileModels compares these values between neighbours to pick a diagonal split.
	 */
	private final int getTileFloorType(byte check, int x, int y, int plane)
	{
		floorTypeCalls++;
		int decoration = getWallCode(plane, x, 3, y);
		if(decoration == 0)
			return -1;
		if(check != -45)
			return 96;
		if(TileTypes.values[decoration - 1] != 2)
			return 0;
		return 1;
	}

	/**
	 * Places a model for each scenery object stored in objectIds on tiles 0 to 93, and sets the
	 * object's movement flags through applyTileBlend. Passing true for flag skips all work.
	 */
	final void buildSceneModels(Model[] models, boolean flag)
	{
		if(flag)
			return;
		for(int x = 0; x < 94; x++)
		{
			for(int y = 0; y < 94; y++)
				if(getTileShade(x, y, (byte) -7) > 48000 && getTileShade(x, y, (byte) -7) < 60000)
				{
					// The stored value holds the id plus 48001, so 48005 gives id 4.
					int id = getTileShade(x, y, (byte) -7) - 48001;
					int direction = getTileColorValue(x, y, (byte) -107);
					int width;
					int height;
					if(direction == 0 || direction == 4)
					{
						width = PackedData.buffer[id];
						height = Loader.objectWidth[id];
					} else
					{
						width = Loader.objectWidth[id];
						height = PackedData.buffer[id];
					}
					applyTileBlend(id, y, 38, x);
					Model model = models[DrawingCanvas.sceneryModelIds[id]].cloneModel(true, false, (byte) -111, false, false);
					// The model is centred on its footprint in world units. For example, with x =
					// 10 and width = 2, the centre is 128 * 22 / 2 = 1408, halfway across tiles 10
					// and 11.
					int centerX = 128 * (width + x + x) / 2;
					int centerY = 128 * (y + (y + height)) / 2;
					// The height is negated because scene heights grow upward as negative values,
					// as in the ground vertices.
					model.translate(centerX, -getElevation(centerX, -7640, centerY), 1, centerY);
					// A direction step of 1 becomes a rotation of 32 units.
					model.rotate(255, getTileColorValue(x, y, (byte) -117) * 32, 0, 0);
					scene.addModel(3, model);
					model.setLight(48, -50, 48, -10, -50, (byte) 48);
					if(width > 1 || height > 1)
					{
						// the remaining tiles of a large object no longer hold its id
						for(int tx = x; tx < x + width; tx++)
						{
							for(int ty = y; ty < y + height; ty++)
								if((tx > x || ty > y) && id == getTileShade(tx, ty, (byte) -7) - 48001)
								{
									int localX = tx;
									int localY = ty;
									int quadrant = 0;
									if(localX >= 48 && localY < 48)
									{
										localX -= 48;
										quadrant = 1;
									} else
										if(localX < 48 && localY >= 48)
										{
											quadrant = 2;
											localY -= 48;
										} else
											if(localX >= 48 && localY >= 48)
											{
												localY -= 48;
												localX -= 48;
												quadrant = 3;
											}
									// Clearing these entries keeps later iterations of the scan
									// from placing a second copy of the same object.
									objectIds[quadrant][localX * 48 + localY] = 0;
								}

						}

					}
				}

		}

		sceneModelCalls++;
	}

	/**
	 * Paints one tile onto the minimap as a 3 by 3 pixel block split along a diagonal between two
	 * texture colours. Any check other than -5354 draws nothing.
	 */
	private final void blendTileColors(int x, int check, int y, int diagonal, int textureB, int textureA)
	{
		if(check != -5354)
			return;
		minimapTileCalls++;
		int pixelX = x * 3;
		int pixelY = y * 3;
		int colourA = scene.getTextureColour(false, textureA);
		int colourB = scene.getTextureColour(false, textureB);
		// Masking with 0xfefefe before the shift halves each 8-bit channel without carrying a bit
		// into the channel below.
		colourA = (colourA & 0xfefefe) >> 1;
		colourB = (0xfefefe & colourB) >> 1;
		// With diagonal 0, colourA fills the upper-left triangle in rows of 3, 2 and 1 pixels and
		// colourB fills the rest. Diagonal 1 mirrors this, so colourB takes the upper-right.
		if(diagonal == 0)
		{
			tileRenderer.drawHorizontalLine(colourA, pixelY, pixelX, (byte) 81, 3);
			tileRenderer.drawHorizontalLine(colourA, pixelY + 1, pixelX, (byte) 81, 2);
			tileRenderer.drawHorizontalLine(colourA, pixelY + 2, pixelX, (byte) 81, 1);
			tileRenderer.drawHorizontalLine(colourB, pixelY + 1, pixelX + 2, (byte) 81, 1);
			tileRenderer.drawHorizontalLine(colourB, pixelY + 2, pixelX + 1, (byte) 81, 2);
			return;
		}
		if(diagonal == 1)
		{
			tileRenderer.drawHorizontalLine(colourB, pixelY, pixelX, (byte) 81, 3);
			tileRenderer.drawHorizontalLine(colourB, pixelY + 1, pixelX + 1, (byte) 81, 2);
			tileRenderer.drawHorizontalLine(colourB, pixelY + 2, pixelX + 2, (byte) 81, 1);
			tileRenderer.drawHorizontalLine(colourA, pixelY + 1, pixelX, (byte) 81, 1);
			tileRenderer.drawHorizontalLine(colourA, pixelY + 2, pixelX, (byte) 81, 2);
		}
	}

	/**
	 * Returns the signed roof byte of tile (x, y), or 0 outside the area. A positive value is a
	 * roof type plus 1.
	 */
	private final int getHeightSample(boolean check, int y, int x)
	{
		roofTypeCalls++;
		if(x >= 0 && x < 96 && y >= 0 && y < 96)
		{
			int quadrant = 0;
			if(x >= 48 && y < 48)
			{
				quadrant = 1;
				x -= 48;
			} else
				if(x < 48 && y >= 48)
				{
					quadrant = 2;
					y -= 48;
				} else
					if(x >= 48 && y >= 48)
					{
						quadrant = 3;
						x -= 48;
						y -= 48;
					}
			if(!check)
				setTileHeightByte((byte) -50, 93, 95, 91);
			return roofTypes[quadrant][x * 48 + y];
		}
		return 0;
	}

	/**
	 * Returns the direction byte of tile (x, y), or 0 outside the area.
	 */
	final int getTileColorValue(int x, int y, byte check)
	{
		directionCalls++;
		if(check > -54)
			heightMap = null;
		if(x >= 0 && x < 96 && y >= 0 && y < 96)
		{
			int quadrant = 0;
			if(x >= 48 && y < 48)
			{
				quadrant = 1;
				x -= 48;
			} else
				if(x < 48 && y >= 48)
				{
					quadrant = 2;
					y -= 48;
				} else
					if(x >= 48 && y >= 48)
					{
						quadrant = 3;
						x -= 48;
						y -= 48;
					}
			return tileDirections[quadrant][x * 48 + y];
		}
		return 0;
	}

	/**
	 * Rebuilds everything around world tile (x, y) for a plane; nothing happens unless check is 3.
	 * On plane 0, planes 1 and 2 are also built without the full pass, adding only their walls and
	 * roofs.
	 */
	final void loadTerrainSection(int x, int check, int y, int plane)
	{
		sectionLoadCalls++;
		if(check != 3)
			return;
		resetSceneModels((byte) 26);
		// Adding 24 before dividing by 48 picks the region boundary nearest to the point, and the
		// four regions around that boundary are loaded. For example, x = 2000 gives 2024 / 48 =
		// 42, so regions 41 and 42 are loaded along x.
		int sectionX = (24 + x) / 48;
		int sectionY = (y + 24) / 48;
		// 3 ^ 0x53 is 80, so this call passes a check above 58.
		buildTileModels(check ^ 0x53, y, plane, true, x);
		if(plane != 0)
			return;
		buildTileModels(104, y, 1, false, x);
		buildTileModels(check + 86, y, 2, false, x);
		// The builds for planes 1 and 2 overwrote the shared quadrant arrays, so the plane 0
		// regions are loaded again to make height, direction and object lookups refer to the
		// ground plane.
		loadMapRegion(sectionX - 1, plane, check, 0, sectionY - 1);
		loadMapRegion(sectionX, plane, 3, 1, sectionY - 1);
		loadMapRegion(sectionX - 1, plane, 3, 2, sectionY);
		loadMapRegion(sectionX, plane, 3, 3, sectionY);
		initTileFlags(76);
	}

	/**
	 * Clears bit flag of tile (x, y); flag is expected to be a single bit, so 65535 - flag masks
	 * it out. For example, flag 4 gives 65531.
	 */
	private final void clearTileFlag(int check, int x, int flag, int y)
	{
		if(check != -22355)
			return;
		tileFlags[x][y] = TextureRenderer.bitAnd(tileFlags[x][y], 65535 - flag);
		flagClearCalls++;
	}

	/**
	 * Returns the unsigned vertical wall byte of tile (x, y), or 0 outside the area.
	 */
	private final int getTileShadeValue(int x, int y, int check)
	{
		verticalWallCalls++;
		if(x >= 0 && x < 96 && y >= 0 && y < 96)
		{
			int quadrant = 0;
			if(check != -1)
				verticalWalls = null;
			if(x >= 48 && y < 48)
			{
				quadrant = 1;
				x -= 48;
			} else
				if(x < 48 && y >= 48)
				{
					quadrant = 2;
					y -= 48;
				} else
					if(x >= 48 && y >= 48)
					{
						quadrant = 3;
						x -= 48;
						y -= 48;
					}
			return 0xff & verticalWalls[quadrant][x * 48 + y];
		}
		return 0;
	}

	/**
	 * Returns the unsigned underlay index of the tile; note that the argument order is (y, check,
	 * x).
	 */
	private final int getUnderlayId(int y, int check, int x)
	{
		terrainColourCalls++;
		if(x >= 0 && x < 96 && y >= 0 && y < 96)
		{
			if(check != 48)
				return 55;
			int quadrant = 0;
			if(x >= 48 && y < 48)
			{
				quadrant = 1;
				x -= 48;
			} else
				if(x < 48 && y >= 48)
				{
					quadrant = 2;
					y -= 48;
				} else
					if(x >= 48 && y >= 48)
					{
						quadrant = 3;
						x -= 48;
						y -= 48;
					}
			return 0xff & tileColours[quadrant][x * 48 + y];
		}
		return 0;
	}

	/**
	 * Fills a row of dest from a 256-entry palette, one colour for every two pixels, with the
	 * palette index taken from bits 8 to 15 of position. length is the negated pixel count, so a
	 * length of 0 or more draws nothing.
	 */
	static final void fillScanline(int position, int offset, int[] palette, int[] dest, byte check, int length, int colour, int step)
	{
		scanlineCalls++;
		if(length >= 0)
			return;
		// Each colour covers two pixels, so the step is doubled to keep the index advancing per
		// pixel pair.
		step <<= 1;
		colour = palette[(position & 0xff7f) >> 8];
		if(check <= 16)
			fillScanline(127, -104, null, null, (byte) -92, 8, -35, -122);
		position += step;
		// eight pixels per pass, the colour advancing every second pixel
		for(int blocks = length / 8; blocks < 0; blocks++)
		{
			dest[offset++] = colour;
			dest[offset++] = colour;
			colour = palette[position >> 8 & 0xff];
			dest[offset++] = colour;
			position += step;
			dest[offset++] = colour;
			colour = palette[position >> 8 & 0xff];
			position += step;
			dest[offset++] = colour;
			dest[offset++] = colour;
			colour = palette[(position & 0xff72) >> 8];
			position += step;
			dest[offset++] = colour;
			dest[offset++] = colour;
			colour = palette[0xff & position >> 8];
			position += step;
		}

		// For example, length -20 runs 2 eight-pixel passes (blocks from -2 up to 0) and then
		// writes -(-20 % 8) = 4 remaining pixels here.
		int remainder = -(length % 8);
		for(int i = 0; i < remainder; i++)
		{
			dest[offset++] = colour;
			if((i & 1) == 1)
			{
				colour = palette[0xff & position >> 8];
				position += step;
			}
		}

	}

	/**
	 * Undoes applyTileBlend for scenery object id at tile (x, y), clearing the same bits over the
	 * same footprint and then re-shading its corners.
	 */
	final void setTileWallsFromPath(int x, int id, int y, int check)
	{
		objectRemoveCalls++;
		if(check != 2)
			getHorizontalWall(-67, -18, (byte) 86);
		if(x < 0 || y < 0 || x >= 95 || y >= 95)
			return;
		if(ObjectTypes.type[id] == 1 || ObjectTypes.type[id] == 2)
		{
			int direction = getTileColorValue(x, y, (byte) -118);
			int width;
			int height;
			if(direction != 0 && direction != 4)
			{
				height = PackedData.buffer[id];
				width = Loader.objectWidth[id];
			} else
			{
				width = PackedData.buffer[id];
				height = Loader.objectWidth[id];
			}
			for(int tx = x; tx < x + width; tx++)
			{
				for(int ty = y; ty < y + height; ty++)
				{
					if(ObjectTypes.type[id] == 1)
					{
						tileFlags[tx][ty] = TextureRenderer.bitAnd(tileFlags[tx][ty], 65471);
					} else
						if(direction == 0)
						{
							tileFlags[tx][ty] = TextureRenderer.bitAnd(tileFlags[tx][ty], 65533);
							if(tx > 0)
								clearTileFlag(check ^ 0xffffa8af, tx - 1, 8, ty);
						} else
							if(direction == 2)
							{
								tileFlags[tx][ty] = TextureRenderer.bitAnd(tileFlags[tx][ty], 65531);
								if(ty < 95)
									clearTileFlag(-22355, tx, 1, ty + 1);
							} else
								if(direction == 4)
								{
									tileFlags[tx][ty] = TextureRenderer.bitAnd(tileFlags[tx][ty], 65527);
									if(tx < 95)
										clearTileFlag(-22355, tx + 1, 2, ty);
								} else
									if(direction == 6)
									{
										tileFlags[tx][ty] = TextureRenderer.bitAnd(tileFlags[tx][ty], 65534);
										if(ty > 0)
											clearTileFlag(check - 22357, tx, 4, ty - 1);
									}
				}

			}

			applyBlockFlags(height, y, x, 96, width);
		}
	}

	/**
	 * Drops the ground, wall and roof section pieces of every plane so that a new build starts
	 * empty.
	 */
	private final void resetSceneModels(byte check)
	{
		resetCalls++;
		if(requiresClean)
			scene.clear(check - 18153);
		for(int i = 0; i < 64; i++)
		{
			sceneObjects[i] = null;
			for(int plane = 0; plane < 4; plane++)
				wallModels[plane][i] = null;

			for(int plane = 0; plane < 4; plane++)
				roofModels[plane][i] = null;

		}

		// After the references are cleared, the JVM is asked to collect the released models before
		// new ones are built.
		System.gc();
		if(check != 26)
			getElevation(-120, 92, 17);
	}

	/**
	 * Gives a ground corner the same shade in every section piece that contains it. With an offset
	 * of -1, a corner on a section boundary belongs to the pieces on both sides.
	 */
	private final void addTileModels(int offset, int x, int ambience, int y)
	{
		vertexShadeCalls++;
		int sectionX = x / 12;
		int sectionY = y / 12;
		// For example, x = 24 lies in section 2, while (24 - 1) / 12 = 1, so section 1's copy of
		// the corner is updated too.
		int nextSectionX = (x + offset) / 12;
		clearModelAt((byte) -58, sectionY, sectionX, ambience, x, y);
		int nextSectionY = (y - 1) / 12;
		if(sectionX != nextSectionX)
			clearModelAt((byte) -58, sectionY, nextSectionX, ambience, x, y);
		if(sectionY != nextSectionY)
			clearModelAt((byte) -58, nextSectionY, sectionX, ambience, x, y);
		// Only a corner on both a vertical and a horizontal boundary also needs the diagonal
		// section.
		if(sectionX == nextSectionX || nextSectionY == sectionY)
			return;
		clearModelAt((byte) -58, nextSectionY, nextSectionX, ambience, x, y);
	}

	/**
	 * Adds one upright wall quad between corners (x1, y1) and (x2, y2) of the given model, using
	 * the wall's height and front and back textures, and darkens the ground corners at both ends.
	 */
	private final void addFloorQuad(int y1, int check, int x2, int x1, Model model, int wallId, int y2)
	{
		// -547 ^ 0x222 is -1, the usual offset for addTileModels.
		addTileModels(check ^ 0x222, x1, 40, y1);
		floorQuadCalls++;
		addTileModels(-1, x2, 40, y2);
		int height = ByteStream.boundaryHeights[wallId];
		int frontTexture = SeededRandom.itemIds[wallId];
		int backTexture = Loader.history[wallId];
		int worldX1 = 128 * x1;
		int worldY1 = 128 * y1;
		int worldX2 = 128 * x2;
		int worldY2 = y2 * 128;
		// The bottom of the quad sits on the lightMap height and the top is raised by the wall
		// height; both are negated because up is negative.
		int vertex1 = model.addVertex(-lightMap[x1][y1], worldY1, -106, worldX1);
		int vertex2 = model.addVertex(-lightMap[x1][y1] - height, worldY1, check + 440, worldX1);
		int vertex3 = model.addVertex(-height - lightMap[x2][y2], worldY2, -110, worldX2);
		int vertex4 = model.addVertex(-lightMap[x2][y2], worldY2, 106, worldX2);
		if(check != -547)
			getWallCode(-4, -116, -35, -68);
		int face = model.addFace(4, frontTexture, backTexture, new int[] {
			vertex1, vertex2, vertex3, vertex4
		}, 27078);
		// Walls whose boundaryInvisible entry is 5 tag their face with the id plus 30000; all
		// other walls get tag 0.
		if(BitOps.boundaryInvisible[wallId] == 5)
		{
			model.faceTag[face] = wallId + 30000;
			return;
		}
		model.faceTag[face] = 0;
	}

	/**
	 * Returns the ground height at world point (x, y), 128 units per tile, by interpolating across
	 * one triangle of the tile. Points outside tiles 0 to 94 give 0, because corner tile + 1 is
	 * read.
	 */
	final int getElevation(int x, int check, int y)
	{
		if(check != -7640)
			roofModels = null;
		elevationCalls++;
		int tileX = x >> 7;
		int tileY = y >> 7;
		int offsetX = 0x7f & x;
		int offsetY = 0x7f & y;
		if(tileX >= 0 && tileY >= 0 && tileX < 95 && tileY < 95)
		{
			int base;
			int deltaX;
			int deltaY;
			// the tile is split along its diagonal into two triangles
			if(offsetX > 128 - offsetY)
			{
				base = getTileAttribute(tileX + 1, tileY + 1, false);
				deltaX = getTileAttribute(tileX, tileY + 1, false) - base;
				offsetX = 128 - offsetX;
				deltaY = getTileAttribute(tileX + 1, tileY, false) - base;
				offsetY = 128 - offsetY;
			} else
			{
				base = getTileAttribute(tileX, tileY, false);
				deltaX = getTileAttribute(tileX + 1, tileY, false) - base;
				deltaY = getTileAttribute(tileX, tileY + 1, false) - base;
			}
			return offsetY * deltaY / 128 + offsetX * deltaX / 128 + base;
		}
		return 0;
	}

	/**
	 * Writes value into the tileDecorations byte of tile (x, y), despite the method's name, using
	 * the same quadrant mapping as the readers. Out-of-range tiles are ignored.
	 */
	private final void setTileHeightByte(byte check, int value, int x, int y)
	{
		decorationSetCalls++;
		if(x < 0 || x >= 96 || y < 0 || y >= 96)
			return;
		if(check >= -121)
			tileDecorations = null;
		int quadrant = 0;
		if(x >= 48 && y < 48)
		{
			quadrant = 1;
			x -= 48;
		} else
			if(x < 48 && y >= 48)
			{
				quadrant = 2;
				y -= 48;
			} else
				if(x >= 48 && y >= 48)
				{
					quadrant = 3;
					x -= 48;
					y -= 48;
				}
		tileDecorations[quadrant][y + 48 * x] = (byte) value;
	}

	/**
	 * Loads one map region into quadrant 0 to 3 of every per-tile array. It uses the archives when
	 * mapArchive is set and otherwise a .jm file, and any IOException leaves the quadrant filled
	 * with defaults.
	 */
	private final void loadMapRegion(int sectionX, int plane, int check, int quadrant, int sectionY)
	{
		regionLoadCalls++;
		// The name is m, the plane and two digits each for sectionX and sectionY. For example,
		// plane 0, section 50 and section 49 give m05049.
		String mapName = "m" + plane + (sectionX / 10) + (sectionX % 10) + (sectionY / 10) + (sectionY % 10);
		try
		{
			if(check != 3)
				scene = null;
			if(mapArchive != null)
			{
				byte[] mapData = ListEntry.decodeBytes(mapArchive, true, 0, mapName + ".hei");
				if(mapData == null && fallbackMapData != null)
					mapData = ListEntry.decodeBytes(fallbackMapData, true, 0, mapName + ".hei");
				// A missing or empty .hei entry leaves heights and colours at zero, and reading
				// continues with the .dat entry.
				if(mapData != null && mapData.length > 0)
				{
					// run-length encoded heights, then stored as deltas per column
					int ptr = 0;
					int last = 0;
					// Run-length coding: bytes below 128 are literal values, which are also
					// remembered, and bytes from 128 repeat the last value (byte - 128) times.
					for(int tile = 0; tile < 2304;)
					{
						int value = 0xff & mapData[ptr++];
						if(value < 128)
						{
							last = value;
							heightMap[quadrant][tile++] = (byte) value;
						}
						if(value >= 128)
						{
							for(int i = 0; i < value - 128; i++)
								heightMap[quadrant][tile++] = (byte) last;

						}
					}

					// The loop walks along x for each y (index col + 48 * row), carrying one
					// running sum from 64 through the whole quadrant. For example, a first stored
					// value of 3 gives 67, which is saved as 134.
					int height = 64;
					for(int col = 0; col < 48; col++)
					{
						for(int row = 0; row < 48; row++)
						{
							height = heightMap[quadrant][col + 48 * row] + height & 0x7f;
							heightMap[quadrant][48 * row + col] = (byte) (height * 2);
						}

					}

					last = 0;
					for(int tile = 0; tile < 2304;)
					{
						int value = mapData[ptr++] & 0xff;
						if(value < 128)
						{
							last = value;
							tileColours[quadrant][tile++] = (byte) value;
						}
						if(value >= 128)
						{
							for(int i = 0; i < value - 128; i++)
								tileColours[quadrant][tile++] = (byte) last;

						}
					}

					// Colours use the same running-sum decoding, starting from 35.
					int colour = 35;
					for(int col = 0; col < 48; col++)
					{
						for(int row = 0; row < 48; row++)
						{
							colour = tileColours[quadrant][col + row * 48] + colour & 0x7f;
							tileColours[quadrant][row * 48 + col] = (byte) (colour * 2);
						}

					}

				} else
				{
					for(int tile = 0; tile < 2304; tile++)
					{
						heightMap[quadrant][tile] = 0;
						tileColours[quadrant][tile] = 0;
					}

				}
				byte[] locationData = ListEntry.decodeBytes(mapDataArchive, true, 0, mapName + ".dat");
				if(locationData == null && fallbackMapDataArchive != null)
					locationData = ListEntry.decodeBytes(fallbackMapDataArchive, true, 0, mapName + ".dat");
				// An empty or missing .dat entry makes the code throw below, so the whole
				// quadrant, heights included, ends up with the defaults.
				if(locationData != null && locationData.length != 0)
				{
					int ptr = 0;
					for(int tile = 0; tile < 2304; tile++)
						verticalWalls[quadrant][tile] = locationData[ptr++];

					for(int tile = 0; tile < 2304; tile++)
						horizontalWalls[quadrant][tile] = locationData[ptr++];

					// A plain byte here is a diagonal wall id plus 1, in the range 1 to 255.
					for(int tile = 0; tile < 2304; tile++)
						objectIds[quadrant][tile] = TextureRenderer.bitAnd(locationData[ptr++], 255);

					for(int tile = 0; tile < 2304; tile++)
					{
						int value = locationData[ptr++] & 0xff;
						// A nonzero byte in this second block overrides the first block with the
						// other diagonal, stored as 12000 plus the byte.
						if(value > 0)
							objectIds[quadrant][tile] = 12000 + value;
					}

					// For roofs, bytes from 128 give a run of (byte - 128) empty tiles, and
					// smaller bytes are literal values.
					for(int tile = 0; tile < 2304;)
					{
						int value = 0xff & locationData[ptr++];
						if(value >= 128)
						{
							for(int i = 0; i < value - 128; i++)
								roofTypes[quadrant][tile++] = 0;

						} else
						{
							roofTypes[quadrant][tile++] = (byte) value;
						}
					}

					int last = 0;
					// Decorations repeat the last literal, as heights do; directions below repeat
					// zeros, as roofs do.
					for(int tile = 0; tile < 2304;)
					{
						int value = 0xff & locationData[ptr++];
						if(value >= 128)
						{
							for(int i = 0; i < value - 128; i++)
								tileDecorations[quadrant][tile++] = (byte) last;

						} else
						{
							last = value;
							tileDecorations[quadrant][tile++] = (byte) value;
						}
					}

					for(int tile = 0; tile < 2304;)
					{
						int value = 0xff & locationData[ptr++];
						if(value < 128)
						{
							tileDirections[quadrant][tile++] = (byte) value;
						} else
						{
							for(int i = 0; i < value - 128; i++)
								tileDirections[quadrant][tile++] = 0;

						}
					}

					// Object bytes from 128 skip (byte - 128) tiles, keeping what the .dat blocks
					// set, and smaller bytes store scenery as byte + 48000.
					byte[] objectData = ListEntry.decodeBytes(mapDataArchive, true, 0, mapName + ".loc");
					if(objectData != null && objectData.length > 0)
					{
						int objectPtr = 0;
						for(int tile = 0; tile < 2304;)
						{
							int value = objectData[objectPtr++] & 0xff;
							if(value >= 128)
								tile += value - 128;
							else
								objectIds[quadrant][tile++] = value + 48000;
						}

					}
					return;
				}
				throw new IOException();
			}
			// A .jm file holds nine blocks of 2304 tiles: one byte each for height, colour,
			// vertical wall, horizontal wall, roof, decoration and direction, and two bytes for
			// the object entry, for 20736 bytes in total.
			byte[] mapData = new byte[20736];
			BlockCache.readResource(mapData, (byte) -103, "../gamedata/maps/" + mapName + ".jm", 20736);
			int height = 0;
			int ptr = 0;
			for(int tile = 0; tile < 2304; tile++)
			{
				// Heights and colours are running sums modulo 256, starting at 0 and taken in tile
				// index order.
				height = mapData[ptr++] + height & 0xff;
				heightMap[quadrant][tile] = (byte) height;
			}

			int colour = 0;
			for(int tile = 0; tile < 2304; tile++)
			{
				colour = 0xff & colour + mapData[ptr++];
				tileColours[quadrant][tile] = (byte) colour;
			}

			for(int tile = 0; tile < 2304; tile++)
				verticalWalls[quadrant][tile] = mapData[ptr++];

			for(int tile = 0; tile < 2304; tile++)
				horizontalWalls[quadrant][tile] = mapData[ptr++];

			for(int tile = 0; tile < 2304; tile++)
			{
				// Object entries are two bytes in big-endian order.
				objectIds[quadrant][tile] = TextureRenderer.bitAnd(255, mapData[1 + ptr]) + 256 * TextureRenderer.bitAnd(255, mapData[ptr]);
				ptr += 2;
			}

			for(int tile = 0; tile < 2304; tile++)
				roofTypes[quadrant][tile] = mapData[ptr++];

			for(int tile = 0; tile < 2304; tile++)
				tileDecorations[quadrant][tile] = mapData[ptr++];

			for(int tile = 0; tile < 2304; tile++)
				tileDirections[quadrant][tile] = mapData[ptr++];

		}
		catch(IOException e)
		{
			// Defaults apply to every tile of the quadrant, including the arrays filled before the
			// failure.
			for(int tile = 0; tile < 2304; tile++)
			{
				heightMap[quadrant][tile] = 0;
				tileColours[quadrant][tile] = 0;
				verticalWalls[quadrant][tile] = 0;
				horizontalWalls[quadrant][tile] = 0;
				objectIds[quadrant][tile] = 0;
				roofTypes[quadrant][tile] = 0;
				tileDecorations[quadrant][tile] = 0;
				// -6 reads back as 250 when taken unsigned, a value that initTileFlags later
				// rewrites to 2 or 9.
				if(plane == 0)
					tileDecorations[quadrant][tile] = -6;
				if(plane == 3)
					tileDecorations[quadrant][tile] = 8;
				tileDirections[quadrant][tile] = 0;
			}

		}
	}

	/**
	 * Returns 3 times the unsigned height byte of tile (x, y), or 0 outside the area; this is the
	 * terrain height used for vertices and for getElevation.
	 */
	private final int getTileAttribute(int x, int y, boolean check)
	{
		heightCalls++;
		if(x >= 0 && x < 96 && y >= 0 && y < 96)
		{
			if(check)
				setTileFlag(65, -12, 113, (byte) -20);
			int quadrant = 0;
			if(x >= 48 && y < 48)
			{
				x -= 48;
				quadrant = 1;
			} else
				if(x < 48 && y >= 48)
				{
					quadrant = 2;
					y -= 48;
				} else
					if(x >= 48 && y >= 48)
					{
						x -= 48;
						quadrant = 3;
						y -= 48;
					}
			return 3 * (0xff & heightMap[quadrant][y + x * 48]);
		}
		return 0;
	}

	/**
	 * Returns the tileFlags entry, or 0 when out of range. With check equal to -1, the test ~x <=
	 * check is the same as x >= 0.
	 */
	private final int getTileFlagAt(int y, int check, int x)
	{
		tileFlagCalls++;
		if(~x <= check && y >= 0 && x < 96 && y < 96)
			return tileFlags[x][y];
		return 0;
	}

	/**
	 * Searches from (startX, startY) to the rectangle minX to maxX by minY to maxY. It returns the
	 * number of turn points written to pathX and pathY, listed from the destination back toward
	 * the start without the start itself, or -1 when the rectangle cannot be reached.
	 */
	final int findPath(int startX, int minY, int maxY, int check, int startY, boolean objectMode, int maxX, int[] pathX, int minX, int[] pathY)
	{
		routeCalls++;
		for(int tx = 0; tx < 96; tx++)
		{
			for(int ty = 0; ty < 96; ty++)
				routeVia[tx][ty] = 0;

		}

		int writePos = 0;
		int readPos = 0;
		int x = startX;
		int y = startY;
		routeVia[startX][startY] = 99;
		pathX[writePos] = startX;
		pathY[writePos++] = startY;
		if(check >= -82)
			getTileAttribute(-44, -17, true);
		// pathX and pathY also serve as the queue, so their length is the ring capacity; reads and
		// writes wrap modulo that length.
		int length = pathX.length;
		boolean found = false;
		// breadth-first search over a circular queue, routeVia keeps the step direction
		while(readPos != writePos)
		{
			x = pathX[readPos];
			y = pathY[readPos];
			readPos = (readPos + 1) % length;
			if(x >= minX && x <= maxX && y >= minY && y <= maxY)
			{
				found = true;
				break;
			}
			// In object mode, standing next to the rectangle also counts as arriving, if the tile
			// across that edge has no wall bit on the side facing this tile.
			if(objectMode)
			{
				if(x > 0 && minX <= x - 1 && maxX >= x - 1 && minY <= y && maxY >= y && (tileFlags[x - 1][y] & 8) == 0)
				{
					found = true;
					break;
				}
				if(x < 95 && x + 1 >= minX && x + 1 <= maxX && minY <= y && maxY >= y && (tileFlags[x + 1][y] & 2) == 0)
				{
					found = true;
					break;
				}
				if(y > 0 && x >= minX && x <= maxX && y - 1 >= minY && maxY >= y - 1 && (4 & tileFlags[x][y - 1]) == 0)
				{
					found = true;
					break;
				}
				if(y < 95 && minX <= x && x <= maxX && 1 + y >= minY && maxY >= 1 + y && (tileFlags[x][1 + y] & 1) == 0)
				{
					found = true;
					break;
				}
			}
			// A step west needs the target tile to have none of bits 8, 16, 32 or 64 (0x78); the
			// other directions mask the wall bit on the side they enter from in the same way.
			if(x > 0 && routeVia[x - 1][y] == 0 && (tileFlags[x - 1][y] & 0x78) == 0)
			{
				pathX[writePos] = x - 1;
				pathY[writePos] = y;
				// The stored value points back toward the previous tile: 2 means x + 1, 8 means x
				// - 1, 1 means y + 1 and 4 means y - 1, and diagonals combine two of them, as in 3
				// = 1 | 2.
				routeVia[x - 1][y] = 2;
				writePos = (writePos + 1) % length;
			}
			if(x < 95 && routeVia[x + 1][y] == 0 && (0x72 & tileFlags[x + 1][y]) == 0)
			{
				pathX[writePos] = x + 1;
				pathY[writePos] = y;
				routeVia[x + 1][y] = 8;
				writePos = (writePos + 1) % length;
			}
			if(y > 0 && routeVia[x][y - 1] == 0 && (tileFlags[x][y - 1] & 0x74) == 0)
			{
				pathX[writePos] = x;
				pathY[writePos] = y - 1;
				routeVia[x][y - 1] = 1;
				writePos = (writePos + 1) % length;
			}
			if(y < 95 && routeVia[x][y + 1] == 0 && (0x71 & tileFlags[x][y + 1]) == 0)
			{
				pathX[writePos] = x;
				pathY[writePos] = y + 1;
				routeVia[x][y + 1] = 4;
				writePos = (writePos + 1) % length;
			}
			// A diagonal step also requires both orthogonal neighbours to be passable, so paths
			// never cut across a wall corner.
			if(x > 0 && y > 0 && (0x74 & tileFlags[x][y - 1]) == 0 && (0x78 & tileFlags[x - 1][y]) == 0 && (tileFlags[x - 1][y - 1] & 0x7c) == 0 && routeVia[x - 1][y - 1] == 0)
			{
				pathX[writePos] = x - 1;
				pathY[writePos] = y - 1;
				routeVia[x - 1][y - 1] = 3;
				writePos = (writePos + 1) % length;
			}
			if(x < 95 && y > 0 && (0x74 & tileFlags[x][y - 1]) == 0 && (tileFlags[x + 1][y] & 0x72) == 0 && (0x76 & tileFlags[x + 1][y - 1]) == 0 && routeVia[x + 1][y - 1] == 0)
			{
				pathX[writePos] = x + 1;
				pathY[writePos] = y - 1;
				writePos = (writePos + 1) % length;
				routeVia[x + 1][y - 1] = 9;
			}
			if(x > 0 && y < 95 && (0x71 & tileFlags[x][y + 1]) == 0 && (0x78 & tileFlags[x - 1][y]) == 0 && (tileFlags[x - 1][y + 1] & 0x79) == 0 && routeVia[x - 1][y + 1] == 0)
			{
				pathX[writePos] = x - 1;
				pathY[writePos] = y + 1;
				routeVia[x - 1][y + 1] = 6;
				writePos = (writePos + 1) % length;
			}
			if(x < 95 && y < 95 && (0x71 & tileFlags[x][y + 1]) == 0 && (0x72 & tileFlags[x + 1][y]) == 0 && (0x73 & tileFlags[x + 1][y + 1]) == 0 && routeVia[x + 1][y + 1] == 0)
			{
				pathX[writePos] = x + 1;
				pathY[writePos] = y + 1;
				routeVia[x + 1][y + 1] = 12;
				writePos = (writePos + 1) % length;
			}
		}

		if(!found)
			return -1;
		int count = 0;
		pathX[count] = x;
		pathY[count++] = y;
		int lastDirection;
		// The back-walk starts at the tile that ended the search, which is already stored as entry
		// 0.
		int direction = lastDirection = routeVia[x][y];
		// walk back to the start, storing a point wherever the direction changes
		while(x != startX || y != startY)
		{
			if(lastDirection != direction)
			{
				pathX[count] = x;
				lastDirection = direction;
				pathY[count++] = y;
			}
			if((direction & 1) != 0)
				y++;
			else
				if((direction & 4) != 0)
					y--;
			if((2 & direction) != 0)
				x++;
			else
				if((8 & direction) != 0)
					x--;
			// The loop ends on reaching the start, so the start's 99 mark is never decoded as step
			// bits.
			direction = routeVia[x][y];
		}

		return count;
	}

	/**
	 * Rewrites every tile whose decoration byte is 250. Tiles on row or column 47 whose neighbour
	 * across the quadrant boundary is neither 250 nor 2 get 9, and all others get 2.
	 */
	private final void initTileFlags(int check)
	{
		if(check < 21)
			scene = null;
		for(int x = 0; x < 96; x++)
		{
			for(int y = 0; y < 96; y++)
				if(getWallCode(0, x, 3, y) == 250)
				{
					if(x == 47 && getWallCode(0, x + 1, 3, y) != 250 && getWallCode(0, 1 + x, 3, y) != 2)
						setTileHeightByte((byte) -124, 9, x, y);
					else
						if(y == 47 && getWallCode(0, x, 3, y + 1) != 250 && getWallCode(0, x, 3, y + 1) != 2)
							setTileHeightByte((byte) -128, 9, x, y);
						else
							setTileHeightByte((byte) -123, 2, x, y);
				}

		}

		decorationFixCalls++;
	}

	/**
	 * Returns the unsigned horizontal wall byte of tile (x, y), or 0 outside the area.
	 */
	private final int getHorizontalWall(int x, int y, byte check)
	{
		horizontalWallCalls++;
		int divisorCheck = -84 / ((check + 28) / 34);
		if(x >= 0 && x < 96 && y >= 0 && y < 96)
		{
			int quadrant = 0;
			if(x >= 48 && y < 48)
			{
				quadrant = 1;
				x -= 48;
			} else
				if(x < 48 && y >= 48)
				{
					quadrant = 2;
					y -= 48;
				} else
					if(x >= 48 && y >= 48)
					{
						quadrant = 3;
						x -= 48;
						y -= 48;
					}
			return horizontalWalls[quadrant][x * 48 + y] & 0xff;
		}
		return 0;
	}

	/**
	 * Sets bit flag on tile (x, y) without a range check, so callers test the neighbour's bounds
	 * first.
	 */
	private final void setTileFlag(int y, int flag, int x, byte check)
	{
		if(check != 99)
			faceTileX = null;
		tileFlags[x][y] = Sorter.bitwiseOr(tileFlags[x][y], flag);
		flagSetCalls++;
	}

	/**
	 * Loads the four regions around (x, y) for the plane and builds its wall and roof pieces. When
	 * full is true, it first rebuilds the ground, the minimap and tileFlags.
	 */
	private final void buildTileModels(int check, int y, int plane, boolean full, int x)
	{
		terrainBuildCalls++;
		int sectionX = (x + 24) / 48;
		int sectionY = (24 + y) / 48;
		loadMapRegion(sectionX - 1, plane, 3, 0, sectionY - 1);
		loadMapRegion(sectionX, plane, 3, 1, sectionY - 1);
		loadMapRegion(sectionX - 1, plane, 3, 2, sectionY);
		loadMapRegion(sectionX, plane, 3, 3, sectionY);
		initTileFlags(24);
		// The model is created once; every pass below resets it and refills it.
		if(groundModel == null)
			groundModel = new Model(18688, 18688, true, true, false, false, true);
		if(full)
		{
			tileRenderer.clear((byte) -120);
			for(int tx = 0; tx < 96; tx++)
			{
				// A full build starts with no movement bits; ground decorations, walls and objects
				// add them again.
				for(int ty = 0; ty < 96; ty++)
					tileFlags[tx][ty] = 0;

			}

			Model model = groundModel;
			model.reset(true);
			for(int tx = 0; tx < 96; tx++)
			{
				for(int ty = 0; ty < 96; ty++)
				{
					// Vertices are added in order tx * 96 + ty, so the faces below can address
					// corner (tx, ty) by that index. A corner touching a tile whose TileTypes
					// value is 4 is flattened to height 0.
					int height = -getTileAttribute(tx, ty, false);
					if(getWallCode(plane, tx, 3, ty) > 0 && TileTypes.values[getWallCode(plane, tx, 3, ty) - 1] == 4)
						height = 0;
					if(getWallCode(plane, tx - 1, 3, ty) > 0 && TileTypes.values[getWallCode(plane, tx - 1, 3, ty) - 1] == 4)
						height = 0;
					if(getWallCode(plane, tx, 3, ty - 1) > 0 && TileTypes.values[getWallCode(plane, tx, 3, ty - 1) - 1] == 4)
						height = 0;
					if(getWallCode(plane, tx - 1, 3, ty - 1) > 0 && TileTypes.values[getWallCode(plane, tx - 1, 3, ty - 1) - 1] == 4)
						height = 0;
					// (int) (10.0 * Math.random()) - 5 gives a random label from -5 to 4 for each
					// ground vertex.
					model.setVertexLabel(68, model.addVertex(height, 128 * ty, 35, 128 * tx), (int) (10.0 * Math.random()) - 5);
				}

			}

			for(int tx = 0; tx < 95; tx++)
			{
				for(int ty = 0; ty < 95; ty++)
				{
					int colourIndex = getUnderlayId(ty, 48, tx);
					int colour1 = terrainColours[colourIndex];
					int colour2 = colour1;
					int baseColour = colour1;
					int diagonal = 0;
					// 12345678 marks a face that is not drawn
					if(plane == 1 || plane == 2)
					{
						colour1 = 12345678;
						baseColour = 12345678;
						colour2 = 12345678;
					}
					if(getWallCode(plane, tx, 3, ty) > 0)
					{
						int decoration = getWallCode(plane, tx, 3, ty);
						int type = TileTypes.values[decoration - 1];
						int floorType = getTileFloorType((byte) -45, tx, ty, plane);
						colour1 = colour2 = Definitions.tileColour[decoration - 1];
						// Tiles with TileTypes value 4 take colour 1, except decoration 12, which
						// takes 31; a separate quad at true height is added for them in the next
						// pass.
						if(type == 4)
						{
							colour1 = 1;
							colour2 = 1;
							if(decoration == 12)
							{
								colour2 = 31;
								colour1 = 31;
							}
						}
						if(type != 5)
						{
							// When the tile's floor type differs from two adjacent neighbours,
							// half of the tile reverts to the base colour. The chosen pair decides
							// whether the split runs along diagonal 0 or diagonal 1.
							if(type != 2 || (getTileShade(tx, ty, (byte) -7) > 0 && getTileShade(tx, ty, (byte) -7) < 24000))
							{
								if(getTileFloorType((byte) -45, tx - 1, ty, plane) != floorType && getTileFloorType((byte) -45, tx, ty - 1, plane) != floorType)
								{
									colour1 = baseColour;
									diagonal = 0;
								} else
									if(getTileFloorType((byte) -45, tx + 1, ty, plane) != floorType && floorType != getTileFloorType((byte) -45, tx, ty + 1, plane))
									{
										colour2 = baseColour;
										diagonal = 0;
									} else
										if(getTileFloorType((byte) -45, tx + 1, ty, plane) != floorType && getTileFloorType((byte) -45, tx, ty - 1, plane) != floorType)
										{
											diagonal = 1;
											colour2 = baseColour;
										} else
											if(getTileFloorType((byte) -45, tx - 1, ty, plane) != floorType && getTileFloorType((byte) -45, tx, ty + 1, plane) != floorType)
											{
												colour1 = baseColour;
												diagonal = 1;
											}
							}
						} else
							if(getTileShade(tx, ty, (byte) -7) > 0 && getTileShade(tx, ty, (byte) -7) < 24000)
							{
								if(lookupTileColor(tx - 1, ty, baseColour, plane, (byte) 121) != 12345678 && lookupTileColor(tx, ty - 1, baseColour, plane, (byte) 121) != 12345678)
								{
									colour1 = lookupTileColor(tx - 1, ty, baseColour, plane, (byte) 121);
									diagonal = 0;
								} else
									if(lookupTileColor(tx + 1, ty, baseColour, plane, (byte) 121) == 12345678 || lookupTileColor(tx, ty + 1, baseColour, plane, (byte) 121) == 12345678)
									{
										if(lookupTileColor(tx + 1, ty, baseColour, plane, (byte) 121) != 12345678 && lookupTileColor(tx, ty - 1, baseColour, plane, (byte) 121) != 12345678)
										{
											colour2 = lookupTileColor(tx + 1, ty, baseColour, plane, (byte) 121);
											diagonal = 1;
										} else
											if(lookupTileColor(tx - 1, ty, baseColour, plane, (byte) 121) != 12345678 && lookupTileColor(tx, ty + 1, baseColour, plane, (byte) 121) != 12345678)
											{
												colour1 = lookupTileColor(tx - 1, ty, baseColour, plane, (byte) 121);
												diagonal = 1;
											}
									} else
									{
										diagonal = 0;
										colour2 = lookupTileColor(tx + 1, ty, baseColour, plane, (byte) 121);
									}
							}
						if(DataOffsets.tileBlocking[decoration - 1] != 0)
							tileFlags[tx][ty] = Sorter.bitwiseOr(tileFlags[tx][ty], 64);
						if(TileTypes.values[decoration - 1] == 2)
							tileFlags[tx][ty] = Sorter.bitwiseOr(tileFlags[tx][ty], 128);
					}
					blendTileColors(tx, -5354, ty, diagonal, colour2, colour1);
					// The sum h(x+1, y+1) - h(x+1, y) + h(x, y+1) - h(x, y) decides, together with
					// the two colours, whether one quad is enough.
					int slope = getTileAttribute(tx + 1, ty + 1, false) - getTileAttribute(tx + 1, ty, false) + getTileAttribute(tx, ty + 1, false) - getTileAttribute(tx, ty, false);
					if(colour2 == colour1 && slope == 0)
					{
						if(colour1 != 12345678)
						{
							int[] vertices = new int[4];
							// For tile (2, 3), the quad is vertices 291, 195, 196 and 292, that
							// is, corners (3, 3), (2, 3), (2, 4) and (3, 4).
							vertices[2] = 1 + (ty + tx * 96);
							vertices[3] = 96 + (ty + 96 * tx + 1);
							vertices[1] = tx * 96 + ty;
							vertices[0] = 96 * tx + ty + 96;
							int face = model.addFace(4, 12345678, colour1, vertices, 27078);
							faceTileX[face] = tx;
							faceTileY[face] = ty;
							// Ground faces are tagged with their own index plus 200000.
							model.faceTag[face] = face + 200000;
						}
					} else
					{
						int[] vertices = new int[3];
						int[] vertices1 = new int[3];
						if(diagonal == 0)
						{
							if(colour1 != 12345678)
							{
								vertices[2] = 1 + ty + 96 * tx;
								vertices[1] = ty + tx * 96;
								vertices[0] = 96 + tx * 96 + ty;
								int face = model.addFace(3, 12345678, colour1, vertices, 27078);
								faceTileX[face] = tx;
								faceTileY[face] = ty;
								model.faceTag[face] = 200000 + face;
							}
							if(colour2 != 12345678)
							{
								vertices1[0] = tx * 96 + ty + 1;
								vertices1[1] = tx * 96 + ty + 97;
								vertices1[2] = 96 + ty + tx * 96;
								int face = model.addFace(3, 12345678, colour2, vertices1, 27078);
								faceTileX[face] = tx;
								faceTileY[face] = ty;
								model.faceTag[face] = 200000 + face;
							}
						} else
						{
							if(colour1 != 12345678)
							{
								vertices[1] = 96 * tx + ty + 97;
								vertices[2] = tx * 96 + ty;
								vertices[0] = 1 + tx * 96 + ty;
								int face = model.addFace(3, 12345678, colour1, vertices, 27078);
								faceTileX[face] = tx;
								faceTileY[face] = ty;
								model.faceTag[face] = face + 200000;
							}
							if(colour2 != 12345678)
							{
								vertices1[1] = ty + tx * 96;
								vertices1[0] = ty + (96 * tx + 96);
								vertices1[2] = 97 + ty + 96 * tx;
								int face = model.addFace(3, 12345678, colour2, vertices1, 27078);
								faceTileX[face] = tx;
								faceTileY[face] = ty;
								model.faceTag[face] = face + 200000;
							}
						}
					}
				}

			}

			// Tiles with TileTypes value 4, and tiles next to them whose own type is not 3, get an
			// extra quad at the true corner heights, coloured from the decorated tile.
			for(int tx = 1; tx < 95; tx++)
			{
				for(int ty = 1; ty < 95; ty++)
				{
					if(getWallCode(plane, tx, 3, ty) > 0 && TileTypes.values[getWallCode(plane, tx, 3, ty) - 1] == 4)
					{
						int colour = Definitions.tileColour[getWallCode(plane, tx, 3, ty) - 1];
						int vertex1 = model.addVertex(-getTileAttribute(tx, ty, false), 128 * ty, 54, 128 * tx);
						int vertex2 = model.addVertex(-getTileAttribute(tx + 1, ty, false), 128 * ty, 90, tx * 128 + 128);
						int vertex3 = model.addVertex(-getTileAttribute(tx + 1, ty + 1, false), 128 * ty + 128, -103, 128 * (1 + tx));
						int vertex4 = model.addVertex(-getTileAttribute(tx, ty + 1, false), ty * 128 + 128, -123, tx * 128);
						int face = model.addFace(4, colour, 12345678, new int[] {
							vertex1, vertex2, vertex3, vertex4
						}, 27078);
						faceTileX[face] = tx;
						faceTileY[face] = ty;
						model.faceTag[face] = face + 200000;
						blendTileColors(tx, -5354, ty, 0, colour, colour);
					} else
						if(getWallCode(plane, tx, 3, ty) == 0 || TileTypes.values[getWallCode(plane, tx, 3, ty) - 1] != 3)
						{
							if(getWallCode(plane, tx, 3, ty + 1) > 0 && TileTypes.values[getWallCode(plane, tx, 3, ty + 1) - 1] == 4)
							{
								int colour = Definitions.tileColour[getWallCode(plane, tx, 3, ty + 1) - 1];
								int vertex1 = model.addVertex(-getTileAttribute(tx, ty, false), 128 * ty, 102, 128 * tx);
								int vertex2 = model.addVertex(-getTileAttribute(tx + 1, ty, false), 128 * ty, 107, 128 * tx + 128);
								int vertex3 = model.addVertex(-getTileAttribute(tx + 1, ty + 1, false), 128 * (ty + 1), 87, 128 * (tx + 1));
								int vertex4 = model.addVertex(-getTileAttribute(tx, ty + 1, false), (ty + 1) * 128, 20, tx * 128);
								int face = model.addFace(4, colour, 12345678, new int[] {
									vertex1, vertex2, vertex3, vertex4
								}, 27078);
								faceTileX[face] = tx;
								faceTileY[face] = ty;
								model.faceTag[face] = 200000 + face;
								blendTileColors(tx, -5354, ty, 0, colour, colour);
							}
							if(getWallCode(plane, tx, 3, ty - 1) > 0 && TileTypes.values[getWallCode(plane, tx, 3, ty - 1) - 1] == 4)
							{
								int colour = Definitions.tileColour[getWallCode(plane, tx, 3, ty - 1) - 1];
								int vertex1 = model.addVertex(-getTileAttribute(tx, ty, false), ty * 128, -125, 128 * tx);
								int vertex2 = model.addVertex(-getTileAttribute(tx + 1, ty, false), 128 * ty, -110, (1 + tx) * 128);
								int vertex3 = model.addVertex(-getTileAttribute(tx + 1, ty + 1, false), 128 * ty + 128, -81, 128 * tx + 128);
								int vertex4 = model.addVertex(-getTileAttribute(tx, ty + 1, false), 128 + ty * 128, -81, tx * 128);
								int face = model.addFace(4, colour, 12345678, new int[] {
									vertex1, vertex2, vertex3, vertex4
								}, 27078);
								faceTileX[face] = tx;
								faceTileY[face] = ty;
								model.faceTag[face] = face + 200000;
								blendTileColors(tx, -5354, ty, 0, colour, colour);
							}
							if(getWallCode(plane, tx + 1, 3, ty) > 0 && TileTypes.values[getWallCode(plane, tx + 1, 3, ty) - 1] == 4)
							{
								int colour = Definitions.tileColour[getWallCode(plane, tx + 1, 3, ty) - 1];
								int vertex1 = model.addVertex(-getTileAttribute(tx, ty, false), ty * 128, 109, tx * 128);
								int vertex2 = model.addVertex(-getTileAttribute(tx + 1, ty, false), ty * 128, -80, (tx + 1) * 128);
								int vertex3 = model.addVertex(-getTileAttribute(tx + 1, ty + 1, false), (ty + 1) * 128, -117, (tx + 1) * 128);
								int vertex4 = model.addVertex(-getTileAttribute(tx, ty + 1, false), (ty + 1) * 128, 24, tx * 128);
								int face = model.addFace(4, colour, 12345678, new int[] {
									vertex1, vertex2, vertex3, vertex4
								}, 27078);
								faceTileX[face] = tx;
								faceTileY[face] = ty;
								model.faceTag[face] = 200000 + face;
								blendTileColors(tx, -5354, ty, 0, colour, colour);
							}
							if(getWallCode(plane, tx - 1, 3, ty) > 0 && TileTypes.values[getWallCode(plane, tx - 1, 3, ty) - 1] == 4)
							{
								int colour = Definitions.tileColour[getWallCode(plane, tx - 1, 3, ty) - 1];
								int vertex1 = model.addVertex(-getTileAttribute(tx, ty, false), 128 * ty, -79, tx * 128);
								int vertex2 = model.addVertex(-getTileAttribute(tx + 1, ty, false), 128 * ty, 58, 128 * (tx + 1));
								int vertex3 = model.addVertex(-getTileAttribute(tx + 1, ty + 1, false), (1 + ty) * 128, -120, 128 * tx + 128);
								int vertex4 = model.addVertex(-getTileAttribute(tx, ty + 1, false), 128 * ty + 128, 103, 128 * tx);
								int face = model.addFace(4, colour, 12345678, new int[] {
									vertex1, vertex2, vertex3, vertex4
								}, 27078);
								faceTileX[face] = tx;
								faceTileY[face] = ty;
								model.faceTag[face] = face + 200000;
								blendTileColors(tx, -5354, ty, 0, colour, colour);
							}
						}
				}

			}

			// The lit ground is split into 64 section pieces; clearModelAt looks them up as 8 *
			// sectionY + sectionX with 12 tiles per section, so the split must keep that layout.
			model.applyLighting(-50, 40, true, 0, -10, 48, -50);
			sceneObjects = groundModel.split(233, 1536, false, 0, 64, 110, 8, 0, 1536);
			for(int i = 0; i < 64; i++)
				scene.addModel(3, sceneObjects[i]);

			for(int tx = 0; tx < 96; tx++)
			{
				// Heights for walls and roofs start from the terrain. A build that is not full
				// keeps whatever the last full build left here.
				for(int ty = 0; ty < 96; ty++)
					lightMap[tx][ty] = getTileAttribute(tx, ty, false);

			}

		}
		// groundModel is reset and reused to collect wall faces.
		groundModel.reset(true);
		int wallColour = 6316128;
		for(int x1 = 0; x1 < 95; x1++)
		{
			for(int y1 = 0; y1 < 95; y1++)
			{
				int wall = getHorizontalWall(x1, y1, (byte) -101);
				// Walls whose boundaryInvisible entry is nonzero are left out unless
				// showInvisibleWalls is set.
				if(wall > 0 && (BitOps.boundaryInvisible[wall - 1] == 0 || showInvisibleWalls))
				{
					addFloorQuad(y1, -547, 1 + x1, x1, groundModel, wall - 1, y1);
					// Movement bits and minimap lines are only written during a full build.
					if(full && Definitions.wallBlocks[wall - 1] != 0)
					{
						tileFlags[x1][y1] = Sorter.bitwiseOr(tileFlags[x1][y1], 1);
						if(y1 > 0)
							setTileFlag(y1 - 1, 4, x1, (byte) 99);
					}
					if(full)
						tileRenderer.drawHorizontalLine(wallColour, y1 * 3, x1 * 3, (byte) 81, 3);
				}
				wall = getTileShadeValue(x1, y1, -1);
				if(wall > 0 && (BitOps.boundaryInvisible[wall - 1] == 0 || showInvisibleWalls))
				{
					addFloorQuad(y1, -547, x1, x1, groundModel, wall - 1, y1 + 1);
					if(full && Definitions.wallBlocks[wall - 1] != 0)
					{
						tileFlags[x1][y1] = Sorter.bitwiseOr(tileFlags[x1][y1], 2);
						if(x1 > 0)
							setTileFlag(y1, 8, x1 - 1, (byte) 99);
					}
					if(full)
						tileRenderer.drawVerticalLine(y1 * 3, 3 * x1, wallColour, -126, 3);
				}
				int diagonal = getTileShade(x1, y1, (byte) -7);
				// Entries 1 to 11999 are diagonal walls from (x, y) to (x + 1, y + 1), drawn on
				// the minimap as three pixels down the main diagonal.
				if(diagonal > 0 && diagonal < 12000 && (BitOps.boundaryInvisible[diagonal - 1] == 0 || showInvisibleWalls))
				{
					addFloorQuad(y1, -547, 1 + x1, x1, groundModel, diagonal - 1, 1 + y1);
					if(full && Definitions.wallBlocks[diagonal - 1] != 0)
						tileFlags[x1][y1] = Sorter.bitwiseOr(tileFlags[x1][y1], 32);
					if(full)
					{
						tileRenderer.setPixel(84, y1 * 3, x1 * 3, wallColour);
						tileRenderer.setPixel(-125, y1 * 3 + 1, 3 * x1 + 1, wallColour);
						tileRenderer.setPixel(-95, 2 + 3 * y1, 3 * x1 + 2, wallColour);
					}
				}
				// Entries 12001 to 23999 run from (x + 1, y) to (x, y + 1) and set bit 16 instead
				// of 32.
				if(diagonal > 12000 && diagonal < 24000 && (BitOps.boundaryInvisible[diagonal - 12001] == 0 || showInvisibleWalls))
				{
					addFloorQuad(y1, -547, x1, 1 + x1, groundModel, diagonal - 12001, y1 + 1);
					if(full && Definitions.wallBlocks[diagonal - 12001] != 0)
						tileFlags[x1][y1] = Sorter.bitwiseOr(tileFlags[x1][y1], 16);
					if(full)
					{
						tileRenderer.setPixel(101, 3 * y1, x1 * 3 + 2, wallColour);
						tileRenderer.setPixel(-90, y1 * 3 + 1, 1 + x1 * 3, wallColour);
						tileRenderer.setPixel(73, 2 + 3 * y1, x1 * 3, wallColour);
					}
				}
			}

		}

		if(full)
			tileRenderer.drawSprite(285, 0, 0, (byte) -54, minimapSprite - 1, 285);
		groundModel.applyLighting(-50, 60, false, 0, -10, 24, -50);
		wallModels[plane] = groundModel.split(338, 1536, true, 0, 64, 126, 8, 0, 1536);
		for(int i = 0; i < 64; i++)
			scene.addModel(3, wallModels[plane][i]);

		// With the walls placed, their tops are added to lightMap so that roofs rest on them.
		for(int x1 = 0; x1 < 95; x1++)
		{
			for(int y1 = 0; y1 < 95; y1++)
			{
				int wall = getHorizontalWall(x1, y1, (byte) 7);
				if(wall > 0)
					addTileLight(y1, x1, -1, wall - 1, x1 + 1, y1);
				wall = getTileShadeValue(x1, y1, -1);
				if(wall > 0)
					addTileLight(y1, x1, -1, wall - 1, x1, y1 + 1);
				int diagonal = getTileShade(x1, y1, (byte) -7);
				if(diagonal > 0 && diagonal < 12000)
					addTileLight(y1, x1, -1, diagonal - 1, 1 + x1, 1 + y1);
				if(diagonal > 12000 && diagonal < 24000)
					addTileLight(y1, 1 + x1, -1, diagonal - 12001, x1, 1 + y1);
			}

		}

		// corners of roofed tiles take the highest wall top around them
		for(int x1 = 1; x1 < 95; x1++)
		{
			for(int y1 = 1; y1 < 95; y1++)
			{
				if(getHeightSample(true, y1, x1) > 0)
				{
					int ax = x1;
					int ay = y1;
					int bx = x1 + 1;
					int by = y1;
					int cx = 1 + x1;
					int cy = 1 + y1;
					int dx = x1;
					int dy = y1 + 1;
					int max = 0;
					int heightA = lightMap[ax][ay];
					int heightB = lightMap[bx][by];
					int heightC = lightMap[cx][cy];
					if(heightC > 80000)
						heightC -= 80000;
					if(heightB > 80000)
						heightB -= 80000;
					int heightD = lightMap[dx][dy];
					if(heightA > 80000)
						heightA -= 80000;
					if(heightD > 80000)
						heightD -= 80000;
					if(max < heightA)
						max = heightA;
					if(heightB > max)
						max = heightB;
					if(heightC > max)
						max = heightC;
					if(max < heightD)
						max = heightD;
					if(max >= 80000)
						max -= 80000;
					// Corners raised by a wall keep their own wall-top height, with the marker
					// removed, while the other corners take the maximum.
					if(heightA >= 80000)
						lightMap[ax][ay] -= 80000;
					else
						lightMap[ax][ay] = max;
					if(heightB < 80000)
						lightMap[bx][by] = max;
					else
						lightMap[bx][by] -= 80000;
					if(heightC < 80000)
						lightMap[cx][cy] = max;
					else
						lightMap[cx][cy] -= 80000;
					if(heightD >= 80000)
						lightMap[dx][dy] -= 80000;
					else
						lightMap[dx][dy] = max;
				}
			}

		}

		groundModel.reset(true);
		for(int x1 = 1; x1 < 95; x1++)
		{
			for(int y1 = 1; y1 < 95; y1++)
			{
				int roof = getHeightSample(true, y1, x1);
				if(roof > 0)
				{
					int ax = x1;
					int ay = y1;
					int bx = x1 + 1;
					int by = y1;
					int cx = x1 + 1;
					int cy = 1 + y1;
					int dx = x1;
					int dy = y1 + 1;
					int worldAx = x1 * 128;
					int worldAy = 128 * y1;
					int worldBx = worldAx + 128;
					int worldCy = 128 + worldAy;
					int worldDx = worldAx;
					int worldBy = worldAy;
					int worldCx = worldBx;
					int worldDy = worldCy;
					int heightA = lightMap[ax][ay];
					int heightB = lightMap[bx][by];
					int heightC = lightMap[cx][cy];
					int heightD = lightMap[dx][dy];
					// Interior corners, where all four tiles are roofed, are raised by the roof
					// type's height once, with the marker guarding against raising them again from
					// a neighbouring tile.
					int roofHeight = ConfigTables.overlayHeights[roof - 1];
					if(isWalkable((byte) 84, ax, ay) && heightA < 80000)
					{
						heightA += roofHeight + 80000;
						lightMap[ax][ay] = heightA;
					}
					if(isWalkable((byte) 84, bx, by) && heightB < 80000)
					{
						heightB += roofHeight + 80000;
						lightMap[bx][by] = heightB;
					}
					if(isWalkable((byte) 84, cx, cy) && heightC < 80000)
					{
						heightC += 80000 + roofHeight;
						lightMap[cx][cy] = heightC;
					}
					if(heightA >= 80000)
						heightA -= 80000;
					if(heightC >= 80000)
						heightC -= 80000;
					if(heightB >= 80000)
						heightB -= 80000;
					if(isWalkable((byte) 84, dx, dy) && heightD < 80000)
					{
						heightD += 80000 + roofHeight;
						lightMap[dx][dy] = heightD;
					}
					if(heightD >= 80000)
						heightD -= 80000;
					// roof edges are pulled in where no roof continues
					int offset = 16;
					// For example, tile x1 = 10 gives worldAx = 1280; if no roofed tile touches
					// corner (9, y1), the corner moves to 1264.
					if(!isTileBlocked(ax - 1, ay, 70))
						worldAx -= offset;
					if(!isTileBlocked(ax + 1, ay, 97))
						worldAx += offset;
					if(!isTileBlocked(ax, ay - 1, 49))
						worldAy -= offset;
					if(!isTileBlocked(ax, ay + 1, 62))
						worldAy += offset;
					if(!isTileBlocked(bx - 1, by, 126))
						worldBx -= offset;
					if(!isTileBlocked(bx + 1, by, 106))
						worldBx += offset;
					if(!isTileBlocked(bx, by - 1, 115))
						worldBy -= offset;
					if(!isTileBlocked(bx, by + 1, 96))
						worldBy += offset;
					if(!isTileBlocked(cx - 1, cy, 35))
						worldCx -= offset;
					if(!isTileBlocked(cx + 1, cy, 33))
						worldCx += offset;
					if(!isTileBlocked(cx, cy - 1, 53))
						worldCy -= offset;
					if(!isTileBlocked(cx, cy + 1, 59))
						worldCy += offset;
					if(!isTileBlocked(dx - 1, dy, 62))
						worldDx -= offset;
					if(!isTileBlocked(dx + 1, dy, 36))
						worldDx += offset;
					if(!isTileBlocked(dx, dy - 1, 63))
						worldDy -= offset;
					if(!isTileBlocked(dx, dy + 1, 29))
						worldDy += offset;
					int roofColour = ColorModels.overlayTextures[roof - 1];
					int vertexHeightB = -heightB;
					int vertexHeightA = -heightA;
					int vertexHeightC = -heightC;
					int vertexHeightD = -heightD;
					// Under a diagonal wall, only the half of the roof facing a roofed neighbour
					// is drawn, as one triangle; the unroofed diagonal neighbour chooses which
					// half.
					if(getTileShade(x1, y1, (byte) -7) > 12000 && getTileShade(x1, y1, (byte) -7) < 24000 && getHeightSample(true, y1 - 1, x1 - 1) == 0)
					{
						int[] vertices = new int[3];
						vertices[0] = groundModel.addVertex(vertexHeightC, worldCy, 72, worldCx);
						vertices[1] = groundModel.addVertex(vertexHeightD, worldDy, 92, worldDx);
						vertices[2] = groundModel.addVertex(vertexHeightB, worldBy, 24, worldBx);
						groundModel.addFace(3, roofColour, 12345678, vertices, 27078);
					} else
						if(getTileShade(x1, y1, (byte) -7) > 12000 && getTileShade(x1, y1, (byte) -7) < 24000 && getHeightSample(true, y1 + 1, x1 + 1) == 0)
						{
							int[] vertices = new int[3];
							vertices[0] = groundModel.addVertex(vertexHeightA, worldAy, 68, worldAx);
							vertices[1] = groundModel.addVertex(vertexHeightB, worldBy, 113, worldBx);
							vertices[2] = groundModel.addVertex(vertexHeightD, worldDy, 18, worldDx);
							groundModel.addFace(3, roofColour, 12345678, vertices, 27078);
						} else
							if(getTileShade(x1, y1, (byte) -7) > 0 && getTileShade(x1, y1, (byte) -7) < 12000 && getHeightSample(true, y1 - 1, x1 + 1) == 0)
							{
								int[] vertices = new int[3];
								vertices[0] = groundModel.addVertex(vertexHeightD, worldDy, -119, worldDx);
								vertices[1] = groundModel.addVertex(vertexHeightA, worldAy, 94, worldAx);
								vertices[2] = groundModel.addVertex(vertexHeightC, worldCy, -113, worldCx);
								groundModel.addFace(3, roofColour, 12345678, vertices, 27078);
							} else
								if(getTileShade(x1, y1, (byte) -7) > 0 && getTileShade(x1, y1, (byte) -7) < 12000 && getHeightSample(true, y1 + 1, x1 - 1) == 0)
								{
									int[] vertices = new int[3];
									vertices[0] = groundModel.addVertex(vertexHeightB, worldBy, 114, worldBx);
									vertices[1] = groundModel.addVertex(vertexHeightC, worldCy, -89, worldCx);
									vertices[2] = groundModel.addVertex(vertexHeightA, worldAy, 121, worldAx);
									groundModel.addFace(3, roofColour, 12345678, vertices, 27078);
								} else
									if(vertexHeightA != vertexHeightB || vertexHeightC != vertexHeightD)
									{
										if(vertexHeightD == vertexHeightA && vertexHeightB == vertexHeightC)
										{
											int[] vertices = new int[4];
											vertices[0] = groundModel.addVertex(vertexHeightD, worldDy, 103, worldDx);
											vertices[1] = groundModel.addVertex(vertexHeightA, worldAy, 113, worldAx);
											vertices[2] = groundModel.addVertex(vertexHeightB, worldBy, 44, worldBx);
											vertices[3] = groundModel.addVertex(vertexHeightC, worldCy, -98, worldCx);
											groundModel.addFace(4, roofColour, 12345678, vertices, 27078);
										} else
										{
											int split = 1;
											if(getHeightSample(true, y1 - 1, x1 - 1) > 0)
												split = 0;
											if(getHeightSample(true, y1 + 1, x1 + 1) > 0)
												split = 0;
											if(split != 0)
											{
												int[] vertices = new int[3];
												vertices[0] = groundModel.addVertex(vertexHeightA, worldAy, 115, worldAx);
												vertices[1] = groundModel.addVertex(vertexHeightB, worldBy, -120, worldBx);
												vertices[2] = groundModel.addVertex(vertexHeightD, worldDy, -112, worldDx);
												groundModel.addFace(3, roofColour, 12345678, vertices, 27078);
												int[] vertices1 = new int[3];
												vertices1[0] = groundModel.addVertex(vertexHeightC, worldCy, 100, worldCx);
												vertices1[1] = groundModel.addVertex(vertexHeightD, worldDy, 42, worldDx);
												vertices1[2] = groundModel.addVertex(vertexHeightB, worldBy, 117, worldBx);
												groundModel.addFace(3, roofColour, 12345678, vertices1, 27078);
											} else
											{
												int[] vertices = new int[3];
												vertices[0] = groundModel.addVertex(vertexHeightB, worldBy, -106, worldBx);
												vertices[1] = groundModel.addVertex(vertexHeightC, worldCy, -82, worldCx);
												vertices[2] = groundModel.addVertex(vertexHeightA, worldAy, -121, worldAx);
												groundModel.addFace(3, roofColour, 12345678, vertices, 27078);
												int[] vertices1 = new int[3];
												vertices1[0] = groundModel.addVertex(vertexHeightD, worldDy, -108, worldDx);
												vertices1[1] = groundModel.addVertex(vertexHeightA, worldAy, -80, worldAx);
												vertices1[2] = groundModel.addVertex(vertexHeightC, worldCy, 89, worldCx);
												groundModel.addFace(3, roofColour, 12345678, vertices1, 27078);
											}
										}
									} else
									{
										int[] vertices = new int[4];
										vertices[0] = groundModel.addVertex(vertexHeightA, worldAy, 98, worldAx);
										vertices[1] = groundModel.addVertex(vertexHeightB, worldBy, 62, worldBx);
										vertices[2] = groundModel.addVertex(vertexHeightC, worldCy, -91, worldCx);
										vertices[3] = groundModel.addVertex(vertexHeightD, worldDy, -121, worldDx);
										groundModel.addFace(4, roofColour, 12345678, vertices, 27078);
									}
				}
			}

		}

		if(check <= 58)
			buildTileModels(13, 6, -43, false, -28);
		groundModel.applyLighting(-50, 50, true, 0, -10, 50, -50);
		// Roof faces are split into 64 pieces per plane, in the same layout as the ground and
		// walls.
		roofModels[plane] = groundModel.split(169, 1536, true, 0, 64, 86, 8, 0, 1536);
		for(int i = 0; i < 64; i++)
			scene.addModel(3, roofModels[plane][i]);

		if(roofModels[plane][0] == null)
			throw new RuntimeException("null roof!");
		// Removes any markers left from the roof pass so that lightMap holds plain heights for the
		// next build.
		for(int x1 = 0; x1 < 96; x1++)
		{
			for(int y1 = 0; y1 < 96; y1++)
				if(lightMap[x1][y1] >= 80000)
					lightMap[x1][y1] -= 80000;

		}

	}
	static String[] lookupNames;
}
