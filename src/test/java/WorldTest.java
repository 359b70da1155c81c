/*
 * Fills the definition tables by hand and points archive slots 4 to 6 at the models, maps and
 * member maps folders. A client then loads the regions around 2424, 2424, and the test checks
 * elevations, tile flags, the scene's model count and the route from a minimap click. Slots are
 * filled before each test and cleared after it, so other tests never see these archives. Last, a
 * second TerrainBuilder loads the same section from the client.data folder and must give the same
 * answers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The shipped map regions built around the start, their flags and a route round a wall. */
public class WorldTest {

	/** Walls, a roof, tiles (1 blank water, 8 the seam) and objects, as the definitions give them. */
	static void definitions() {
		// Each array is indexed by definition id; the tile colour, type and blocking arrays have
		// nine entries, ids 0 to 8.
		ByteStream.boundaryHeights = new int[] { 192, 192 };
		SeededRandom.itemIds = new int[] { -1, -1 };
		Loader.history = new int[] { -1, -1 };
		Definitions.wallBlocks = new int[] { 1, 0 };
		BitOps.boundaryInvisible = new int[] { 0, 0 };
		ConfigTables.overlayHeights = new int[] { 96 };
		ColorModels.overlayTextures = new int[] { 0 };
		Definitions.tileColour = new int[] { -12000, 1, -20000, 0, 0, 0, 0, 0, 1 };
		TileTypes.values = new int[] { 1, 4, 2, 0, 0, 0, 0, 0, 4 };
		DataOffsets.tileBlocking = new int[] { 0, 1, 0, 0, 0, 0, 0, 0, 1 };
		ObjectTypes.type = new int[] { 1, 1 };
		PackedData.buffer = new int[] { 1, 2 };
		Loader.objectWidth = new int[] { 1, 1 };
		GroupTables.groupNames = new String[] { "roof", "water", "thatch" };
		Sorter.lastStatus = 0;
		DrawingCanvas.sceneryModelIds = new int[] { ProtocolStream.internString("tree", 0), ProtocolStream.internString("table", 0) };
	}

	@Before
	public void setUp() throws Exception {
		definitions();
		ArchiveIndex.bufferCache[4] = ArchiveTest.folder("content/4-models", false);
		ArchiveIndex.bufferCache[5] = ArchiveTest.folder("content/5-maps", true);
		ArchiveIndex.bufferCache[6] = ArchiveTest.folder("content/6-membermaps", true);
	}

	@After
	public void tearDown() {
		ArchiveIndex.bufferCache[4] = ArchiveIndex.bufferCache[5] = ArchiveIndex.bufferCache[6] = null;
	}

	@Test
	public void regionsGiveHeightsFlagsAndARouteThroughTheDoor() throws Exception {
		client game = new client();
		game.surface = new Sorter(512, 346, 1000, game);
		game.members = true;
		game.loadModels();
		game.loadWorld(2424, 2424);
		TerrainBuilder world = game.world;
		// Coordinates are 128 per tile: tile (10, 10) is asked for at 1280, 1280, and tile (70,
		// 20) at 8960, 2560.
		assertEquals(96, world.getElevation(10 * 128, -7640, 10 * 128));
		assertEquals(3 * 52, world.getElevation(70 * 128, -7640, 20 * 128));
		int[][] flags = world.tileFlags;
		// Bits 1 and 4 are on the neighbours [22][20] and [22][19], and bits 2 and 8 on [20][22]
		// and [19][22], so each flag pair covers both sides of an edge.
		assertEquals(1, flags[22][20] & 1);
		assertEquals(4, flags[22][19] & 4);
		assertEquals(2, flags[20][22] & 2);
		assertEquals(8, flags[19][22] & 8);
		assertEquals(0, flags[22][25] & 1);
		assertEquals(64, flags[30][10] & 64);
		assertEquals(64, flags[22][21] & 64);
		assertEquals(0, flags[10][60]);
		assertEquals(64, flags[60][60] & 64);
		// 64 ground sections, 3 planes of 64 wall and 64 roof sections, 5 objects
		assertEquals(64 + 6 * 64 + 5, game.scene.models.size());

		game.drawMinimap();
		// The click is 3 pixels per tile: 24 tiles across and 17 down, plus 1 to land inside the
		// tile.
		int count = game.walkTo(game.minimapX + 24 * 3 + 1, 17 * 3 + 1);
		assertEquals(2424, game.routeX[0]);
		assertEquals(2424, game.routeY[0]);
		assertEquals(2424, game.routeX[count - 1]);
		assertEquals(2417, game.routeY[count - 1]);
		// The end, 2417, lies the other way, so reaching y 2425 or more shows the route leaves
		// through the door first.
		boolean outOfTheDoor = false;
		for (int i = 1; i < count; i++)
			outOfTheDoor |= game.routeY[i] >= 2425;
		assertTrue(outOfTheDoor);

		// with no map archive set, the region is read from its raw file
		TerrainBuilder raw = new TerrainBuilder(game.scene, game.surface);
		System.setProperty("client.data", "content/gamedata");
		// The new builder has its own tile flags, so agreement with the first one shows the raw
		// files give the same terrain.
		raw.loadTerrainSection(2424, 3, 2424, 0);
		assertEquals(96, raw.getElevation(10 * 128, -7640, 10 * 128));
		assertEquals(1, raw.tileFlags[22][20] & 1);
	}
}
