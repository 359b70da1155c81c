/*
 * Packs the shipped config directory into archive slot 1 and runs client.loadDefinitions twice,
 * first with members on and then off. After each run it checks values in static tables spread over
 * many classes. The finally block clears slot 1 so that later tests do not find this archive.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class DefinitionsTest {

	@Test
	public void shippedDefinitionsLoad() throws Exception {
		File folder = new File("content/1-config");
		// The archive is placed in slot 1 before loadDefinitions runs.
		ArchiveIndex.bufferCache[1] = ArchiveTest.folder("content/1-config", true);
		client game = new client();
		try {
			game.members = true;
			game.loadDefinitions();
			// both files read to their end: every section is read in the order written
			assertEquals(new File(folder, "string.dat").length(), Cursor.position);
			assertEquals(new File(folder, "integer.dat").length(), BlockCache.position);
			assertEquals("Gold ring", PackedData.labels[2]);
			assertEquals(500, CharTable2.itemValues[2]);
			assertEquals("Guard", Bzip2Decoder.errors[1]);
			assertArrayEquals(new int[] { 1, 2, 3, -1, -1, -1, -1, -1, -1, -1, -1, -1 }, CharTable.tables[1]);
			assertEquals("thatch", GroupTables.groupNames[2]);
			assertEquals("wave", ScratchTables.sequenceNames[1]);
			assertEquals("Table", ResourceCodec.sceneryNames[1]);
			// The model name is reached through the id table, so this checks both tables at once.
			assertEquals("table", ErrorReporter.strings[DrawingCanvas.sceneryModelIds[1]]);
			// Sceneries 0 and 2 share one model id.
			assertEquals(DrawingCanvas.sceneryModelIds[0], DrawingCanvas.sceneryModelIds[2]);
			assertEquals(2, PackedData.buffer[1]);
			assertEquals(1, Loader.objectWidth[1]);
			assertEquals(1, ObjectTypes.type[1]);
			assertEquals(192, ByteStream.boundaryHeights[0]);
			// a colour stored above the reference folds back to -1 - 20 * 1024 - 20 * 32 - 20
			assertEquals(-21141, SeededRandom.itemIds[0]);
			assertArrayEquals(new int[] { 1, 0 }, Definitions.wallBlocks);
			assertArrayEquals(new int[] { 96, 64 }, ConfigTables.overlayHeights);
			assertArrayEquals(new int[] { 1, 4, 2, 1, 1, 1, 1, 1, 4 }, TileTypes.values);
			assertArrayEquals(new int[] { 0, 1, 0, 0, 0, 0, 0, 0, 1 }, DataOffsets.tileBlocking);
			assertEquals(2, LoadTables.effectCount);
			assertArrayEquals(new int[] { 3, 1 }, ErrorWrapper.abilityRequirementAmounts[1]);
			assertEquals("Raises defence", EntryList.bonusDescriptions[1]);

			// The second load with members off replaces item 2 with the "Members object" label and
			// value 0, while item 1 keeps its own label.
			game.members = false;
			game.loadDefinitions();
			assertEquals("Members object", PackedData.labels[2]);
			assertEquals(0, CharTable2.itemValues[2]);
			assertEquals("Bread", PackedData.labels[1]);
		} finally {
			ArchiveIndex.bufferCache[1] = null;
		}
	}
}
