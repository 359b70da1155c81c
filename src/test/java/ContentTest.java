/*
 * Runs the download path against a local ContentServer. setUp writes a content folder holding
 * archive 3, named "test", empties the archive buffer cache and installs a fresh BlockCache on two
 * temporary files. Each test points TextureRenderer.baseUrl at a port and calls
 * client.loadChecksums before ResourceCodec.loadFile. The cases are a fresh download followed by a
 * read from the disk cache, a base URL with no listener, a socket reset, a corrupted payload and
 * three overwritten bytes in the cache data file.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Archives served by the content server stand-in, downloaded, checked, cached, unpacked. */
public class ContentTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final byte[] text = "some text, some text, some text".getBytes();
	private final byte[] data = new byte[3000];
	private File content;
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		// i * i cast to byte gives a fixed pattern that does not repeat every few bytes, unlike
		// the text.
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * i);
		content = folder.newFolder("content");
		// The directory name pairs archive number 3 with the name "test" that loadFile asks for.
		File archive = new File(content, "3-test");
		archive.mkdir();
		Files.write(new File(archive, "text.txt").toPath(), text);
		Files.write(new File(archive, "data.dat").toPath(), data);
		// A new 12-slot array means no archive from an earlier test is served from memory.
		ArchiveIndex.bufferCache = new byte[12][];
		// Both backing files are new and empty for each test, so no cached block carries over
		// between tests.
		BlockCache.instance = new BlockCache(0, new ByteStore(folder.newFile(), "rw"), new ByteStore(folder.newFile(), "rw"), 2000000);
		PacketBuffer.pendingRef = new ConnectionFactory(null);
	}

	@After
	public void tearDown() throws Exception {
		// server is null when a test has already closed it.
		if (server != null)
			server.close();
	}

	private byte[] load(int httpPort, int jaggrabPort, int basePort) throws Exception {
		server = new ContentServer(content, httpPort, jaggrabPort);
		TextureRenderer.baseUrl = new URL("http://localhost:" + basePort + "/");
		client.loadChecksums();
		return ResourceCodec.loadFile("test", 0, 3, -4);
	}

	@Test
	public void archiveIsDownloadedUnpackedAndThenReadFromTheCache() throws Exception {
		// The HTTP port and the base port are the same, so the archive comes over HTTP.
		byte[] archive = load(18020, 18021, 18020);
		assertArrayEquals(text, ListEntry.decodeBytes(archive, true, 0, "text.txt"));
		assertArrayEquals(data, ListEntry.decodeBytes(archive, true, 0, "DATA.DAT"));
		server.close();
		server = null;
		// With the server closed and slot 3 cleared, the BlockCache is left as the source, so an
		// equal result shows the archive was written to the disk cache.
		ArchiveIndex.bufferCache[3] = null;
		assertArrayEquals(archive, ResourceCodec.loadFile("test", 0, 3, -4));
	}

	@Test
	public void socketIsTriedWhenHttpFails() throws Exception {
		// Nothing listens on 18023, while the server's second port is 443, where the archive is
		// still fetched.
		byte[] archive = load(18022, 443, 18023);
		assertArrayEquals(data, ListEntry.decodeBytes(archive, true, 0, "data.dat"));
	}

	@Test
	public void socketResetBeforeTheRequestFails() throws Exception {
		// The thread accepts one connection and closes it with linger 0, which makes TCP send a
		// reset instead of a normal close.
		ServerSocket reset = new ServerSocket(443);
		new Thread(() -> {
			try {
				Socket socket = reset.accept();
				socket.setSoLinger(true, 0);
				socket.close();
			} catch (IOException e) {
			}
		}).start();
		try {
			ResourceCodec.fetchUrl(100, false, new URL("http://localhost:18026/checksums"));
			fail();
		} catch (IOException e) {
			assertEquals("Couldn't download file", e.getMessage());
		} finally {
			reset.close();
		}
	}

	@Test
	public void corruptedDownloadFails() throws Exception {
		server = new ContentServer(content, 18024, 18025);
		TextureRenderer.baseUrl = new URL("http://localhost:18024/");
		client.loadChecksums();
		// The bytes are changed after the checksums were loaded, flipping the low bit of byte 20
		// in every served file whose name starts with "content3_".
		for (String name : server.files.keySet())
			if (name.startsWith("content3_"))
				server.files.get(name)[20] ^= 1;
		try {
			ResourceCodec.loadFile("test", 0, 3, -4);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Couldn't download file #3: crc="));
		}
		// A download that fails its check leaves no block stored for archive 3.
		assertNull(BlockCache.instance.getBlock(3, 27049));
	}

	@Test
	public void cutSectorChainIsNotRead() throws Exception {
		File dataFile = folder.newFile();
		BlockCache cache = new BlockCache(0, new ByteStore(dataFile, "rw"), new ByteStore(folder.newFile(), "rw"), 2000000);
		cache.putBlock(data, 27688, 1200, 5);
		// Only the first 1200 bytes were stored, so only those come back.
		assertArrayEquals(java.util.Arrays.copyOf(data, 1200), cache.getBlock(5, 27049));
		RandomAccessFile file = new RandomAccessFile(dataFile, "rw");
		file.seek(520 + 4);
		file.write(new byte[3]);
		file.close();
		// After three bytes of the data file are overwritten, getBlock gives null instead of
		// altered bytes.
		assertNull(cache.getBlock(5, 27049));
	}
}
