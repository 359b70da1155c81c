import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A binary model from the models archive and a text model, copied, moved, turned, projected. */
public class ModelTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void binaryAndTextModelsLoadAndProject() throws Exception {
		byte[] models = ArchiveTest.folder("content/4-models", false);
		Model tree = new Model(models, ArchiveIndex.findFileOffset(-3, "tree.ob3", models), true);
		assertEquals(13, tree.vertexCount);
		assertEquals(9, tree.faceCount);
		System.setProperty("client.data", "content/gamedata");
		Model crate = new Model("models/crate.txt");
		assertEquals(8, crate.vertexCount);
		assertEquals(6, crate.faceCount);
		// two vertices at one place stay two, so the faces' vertex numbers keep their meaning
		File twin = folder.newFile("twin.txt");
		byte[] text = Files.readAllBytes(Paths.get("content/gamedata/models/crate.txt"));
		// Overwrites bytes 20 to 28 with bytes 10 to 18; the count below must still be 8, as for
		// crate.txt.
		System.arraycopy(text, 10, text, 20, 9);
		Files.write(twin.toPath(), text);
		// Model(String) looks its name up under client.data, so the folder is pointed at the temp
		// copy.
		System.setProperty("client.data", twin.getParent());
		Model model = new Model("twin.txt");
		assertEquals(8, model.vertexCount);

		new Scene();
		Model copy = tree.cloneModel(true, false, (byte) -111, false, false);
		copy.translate(0, 0, 1, 1000);
		copy.rotate(255, 64, 0, 0);
		copy.setLight(48, -50, 48, -10, -50, (byte) 48);
		copy.projectVertices(0, 0, 0, 10, 0, 0, (byte) 100, 0, 9);
		// The copy adds vertices in face order: the crown's top (0, -280, 0) is at 10, 1000
		// ahead; its corner (-80, -80, -80), at 8, turns a quarter to (-80, -80, 79), 1079 ahead.
		assertEquals(0, copy.screenX[10]);
		// The expected values take a projected coordinate as coordinate * 512 / depth, truncated
		// toward zero: -280 * 512 / 1000 = -143 and -80 * 512 / 1079 = -37.
		assertEquals(-280 * 512 / 1000, copy.screenY[10]);
		assertEquals(-80 * 512 / 1079, copy.screenX[8]);
		assertEquals(1079, copy.viewZ[8]);
	}
}
