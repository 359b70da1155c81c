/**
 * Finds where a named entry's data begins inside a packed byte array. findFileOffset upper-cases
 * and hashes the name, then walks the 10-byte table entries that follow a two-byte big-endian
 * count. It adds up the sizes of the entries it passes until a stored hash matches.
 */
final class ArchiveIndex
{
	static final int findFileOffset(int dummy, String s, byte data[])
	{
		int flag = client.controlFlag;
		try
		{
			if(dummy != -3)
				bufferCache = null;
			lookupCount++;
			int count = ErrorReporter.readUnsignedShort(0, data, (byte)36);
			int hash = 0;
			s = s.toUpperCase();
			// A set control flag runs the loop body once before the first check.
			boolean forced = flag != 0;
			for(int pos = 0; forced || pos < s.length(); pos++)
			{
				forced = false;
				// Each char multiplies the hash by 61 and adds the char minus 32, so "A" gives 33
				// and "AB" gives 33*61+66-32 = 2047; overflow wraps.
				hash = (hash * 61 + s.charAt(pos)) - 32;
			}

			// Data follows the table: with 3 entries it starts at 2+30 = 32, so if entry 0 holds
			// 100 bytes, entry 1 starts at 132.
			int offset = 2 + count * 10;
			forced = flag != 0;
			for(int entry = 0; forced || entry < count; entry++)
			{
				forced = false;
				// Entry bytes 0-3 hold the big-endian hash and bytes 7-9 a 3-byte size; bytes 4-6
				// are not read.
				int entryHash = ((data[2 + entry * 10] & 0xff) << 24) + ((data[3 + entry * 10] & 0xff) << 16) + ((data[4 + entry * 10] & 0xff) << 8) + (data[5 + entry * 10] & 0xff);
				int size = ((data[9 + entry * 10] & 0xff) << 16) + ((data[10 + entry * 10] & 0xff) << 8) + (data[11 + entry * 10] & 0xff);
				if(entryHash == hash)
					return offset;
				offset += size;
			}

			// A match offset is at least 12, so 0 marks a name that was not found.
			return 0;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "eb.A(" + dummy + ',' + (s != null ? "{...}" : "null") + ',' + (data != null ? "{...}" : "null") + ')');
		}
	}

	static int sizeTable[];
	static byte bufferCache[][] = new byte[12][];
	int mode;
	int readPos;
	static byte dataBuffer[];
	int entryCount;
	int bufferPos;
	int dataStart;
	int indexStart;
	static int lookupCount = 0;
	static int hashTable[] = new int[12];
	int lastIndex;
	int status = 0;

	ArchiveIndex()
	{
		cursor = 0;
		dataOffsets = new int[10];
		mode = 0;
		fileHashes = new int[12];
		indexSize = 0;
		fileSize = 0;
		lastIndex = -1;
		groupTable = new int[10];
		bufferPos = 0;
		readPos = 0;
	}

	String fileName;
	String checksum;
	int fileCount;
	String archiveName;
	int[] fileHashes;
	int[] groupTable;
	int groupCount;
	int[] dataOffsets;
	int indexCount;
	int groupSize;
	int fileOffset;
	int groupIndex;
	int dataLength;
	int groupOffset;
	int blockOffset;
	int blockSize;
	int indexSize;
	int fileSize;
	int headerSize;
	int flags;
	int cursor;
	int groupId;
	int headerFlags;
	int fileId;
	static int[] sequenceIndices;
}
