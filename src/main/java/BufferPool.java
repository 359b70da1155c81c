/**
 * Reads signed 16-bit values and hands out byte arrays, reusing cached arrays for three fixed
 * sizes before allocating. The caches are arrays and counters held as statics in other classes.
 */
final class BufferPool
{
	static final int readSignedShort(int dummy, int offset, byte data[])
	{
		try
		{
			if(dummy <= 26)
			{
				acquireBuffer(false, 36);
			}
			allocCount++;
			int value = (ProtocolStream.toUnsignedByte((byte)126, data[offset]) * 256 + ProtocolStream.toUnsignedByte((byte)120, data[offset + 1]));
			// Two's-complement fold: bytes 0xFF 0xFE give 65534, which becomes -2.
			if(value > 32767)
			{
				value -= 65536;
			}
			return value;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "e.B(" + dummy + ',' + offset + ',' + (data != null ? "{...}" : "null") + ')');
		}
	}

	static final synchronized byte[] acquireBuffer(boolean dummy, int size)
	{
		try
		{
			reuseCount++;
			// Each cache works as a stack: the counter is decremented to the top slot, and that
			// slot is nulled so the cache no longer references the returned array.
			if(size == 100 && StackTraceFormatter.cachedMapCount > 0)
			{
				byte buffer[] = TerrainBuilder.cachedMaps[--StackTraceFormatter.cachedMapCount];
				TerrainBuilder.cachedMaps[StackTraceFormatter.cachedMapCount] = null;
				return buffer;
			}
			if(size == 5000 && Cursor.chunkCacheCount > 0)
			{
				byte buffer[] = ErrorWrapper.chunkCache[--Cursor.chunkCacheCount];
				ErrorWrapper.chunkCache[Cursor.chunkCacheCount] = null;
				return buffer;
			}
			if(size == 30000 && BufferCounter.byteCacheCount > 0)
			{
				byte buffer[] = Model.byteCache[--BufferCounter.byteCacheCount];
				Model.byteCache[BufferCounter.byteCacheCount] = null;
				return buffer;
			}
			if(dummy)
				acquireBuffer(true, 94);
			// Any other size, or a size whose cache is empty, gets a fresh zero-filled array.
			return new byte[size];
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "e.A(" + dummy + ',' + size + ')');
		}
	}

	static int allocCount = 0;
	static int intTables[][];
	static int reuseCount = 0;
	static int freeInts[];
	static int freeIntArrays[];
	static int[] abilityCategories;
	static int[][] abilityRequirementIds;
}
