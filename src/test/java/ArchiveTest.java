/*
 * Builds archives in memory in the layout the client reads and checks that ListEntry.decodeBytes
 * finds entries by name. pack compresses one payload, hash turns a name into the 32-bit key stored
 * in the index, archive writes the count, the index entries and the payloads, and folder feeds the
 * files of one directory through archive. DefinitionsTest reuses folder to load the shipped config
 * directory.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Test;

public class ArchiveTest {

	/** bzip2 with block size 1, its "BZh1" header cut off as the archives store it. */
	static byte[] pack(byte[] data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Block size 1 is the smallest bzip2 block size, 100,000 bytes, and it also sets the digit
		// in the header that is removed below.
		BZip2CompressorOutputStream bzip = new BZip2CompressorOutputStream(out, 1);
		bzip.write(data);
		bzip.close();
		byte[] packed = out.toByteArray();
		return java.util.Arrays.copyOfRange(packed, 4, packed.length);
	}

	static int hash(String name) {
		int hash = 0;
		// Upper-casing first makes the key case-insensitive, so "TWO.DAT" and "two.dat" give the
		// same hash, which the test relies on.
		name = name.toUpperCase();
		for (int i = 0; i < name.length(); i++)
			hash = hash * 61 + name.charAt(i) - 32;
		return hash;
	}

	/** The archive layout: a count, 10-byte entries (hash, size, packed size), the payloads. */
	static byte[] archive(String[] names, byte[][] files, boolean packed) throws Exception {
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The count is a big-endian 16-bit value; ByteArrayOutputStream.write keeps only the low 8
		// bits of each int it is given.
		index.write(names.length >> 8);
		index.write(names.length);
		for (int i = 0; i < names.length; i++) {
			byte[] payload = packed ? pack(files[i]) : files[i];
			int h = hash(names[i]);
			// Each entry is 4 bytes of hash, then 3 bytes of unpacked size and 3 bytes of stored
			// size, all big-endian; a 3000-byte file gives the size bytes 0x00, 0x0B, 0xB8.
			index.write(new byte[] { (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h,
					(byte) (files[i].length >> 16), (byte) (files[i].length >> 8), (byte) files[i].length,
					(byte) (payload.length >> 16), (byte) (payload.length >> 8), (byte) payload.length });
			// Payloads follow the index in the same order as their entries, each one directly
			// after the previous.
			body.write(payload);
		}
		index.write(body.toByteArray());
		return index.toByteArray();
	}

	/** A content folder packed as an archive. */
	static byte[] folder(String folder, boolean packed) throws Exception {
		// listFiles promises no order, so entry order follows the file system; the lookups go by
		// hash, so the assertions do not depend on it.
		File[] files = new File(folder).listFiles();
		String[] names = new String[files.length];
		byte[][] data = new byte[files.length][];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
			data[i] = Files.readAllBytes(files[i].toPath());
		}
		return archive(names, data, packed);
	}

	@Test
	public void packedEntriesAreFoundByName() throws Exception {
		byte[] first = "first file, first file, first file".getBytes("ISO-8859-1");
		byte[] second = new byte[3000];
		for (int i = 0; i < second.length; i++)
			second[i] = (byte) (i % 7);
		byte[] data = archive(new String[] { "one.dat", "two.dat" }, new byte[][] { first, second }, true);
		// Looking up "TWO.DAT" finds the entry stored as "two.dat", and a name with no entry gives
		// null.
		assertArrayEquals(second, ListEntry.decodeBytes(data, true, 0, "TWO.DAT"));
		assertArrayEquals(first, ListEntry.decodeBytes(data, true, 0, "one.dat"));
		assertNull(ListEntry.decodeBytes(data, true, 0, "three.dat"));
	}
}
