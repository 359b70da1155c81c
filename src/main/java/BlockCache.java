/*
 * Stores numbered blocks in two ByteStore files. The index holds a 6-byte entry per block id
 * (3-byte length, 3-byte start sector). The data file holds 520-byte sectors, each an 8-byte
 * header (block id, sequence number, 3-byte next sector, cache id) followed by up to 512 payload
 * bytes. getBlock follows a sector chain and checks every header, while putBlock writes through
 * transferBlock, first over the old chain and then by appending; both use the shared
 * ByteBuffers.sectorBuffer while holding the lock on dataFile.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

final class BlockCache {

	private int cacheId;
	/**
	 * Largest block length accepted; the constructor replaces this default, getBlock returns null
	 * for longer index lengths and putBlock throws IllegalArgumentException for them.
	 */
	private int maxBlockSize = 65000;
	private ByteStore indexFile = null;
	private ByteStore dataFile = null;
	static BigInteger modulus = null;
	static BlockCache instance = null;
	static int recordCalls;
	static int[] scanBuffer;
	static int[] pixelBuffer;

	static {
		modulus = new BigInteger("58778699976184461502525193738213253649000149147835990136706041084440742975821");
	}

	static int toStringCalls;
	static int lookupCalls;
	/**
	 * Shared read cursor into ArchiveIndex.dataBuffer; AddressFormatter.readSmall moves it by 2
	 * and CharTable.readInt by 4.
	 */
	static int position;
	static int writeCalls2;
	static int copyCalls;
	static int fetchCalls;
	static int fileCalls;

	/**
	 * Writes the count of bytes from Loader.encodeCp1252 with putSmart, then adds the count
	 * returned by DrawingCanvas.resourceCodec.huffmanEncode to buf.position, and returns how far
	 * the position moved with the length prefix included. When expectedChecksum is not 52, -55
	 * comes back after only the prefix was written.
	 */
	final static int writeString(byte expectedChecksum, PacketBuffer buf, String value) {
		try {

			writeCalls2++;

			int startPos = buf.position;
			byte[] bytes = Loader.encodeCp1252(value, (byte) -93);

			buf.putSmart(false, bytes.length);

			if (expectedChecksum != 52) {
				return -55;
			}

			buf.position += DrawingCanvas.resourceCodec.huffmanEncode(buf.buffer, -116, buf.position, 0, bytes.length, bytes);

			return -startPos + buf.position;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "c.B(" + expectedChecksum + ',' + (buf != null ? "{...}" : "null") + ',' + (value != null ? "{...}" : "null") + ')');
		}
	}

	public final String toString() {
		try {
			toStringCalls++;
			return new StringBuffer("Cache:").append(cacheId).toString();
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "c.toString(" + ')');
		}
	}

	/**
	 * Writes totalLength bytes of data as block blockId. With writeCheck true it reuses the chain
	 * named by the existing index entry and returns false if that entry or any old header does not
	 * fit. With writeCheck false the chain starts at the end of the data file. An IOException
	 * gives false.
	 */
	private final boolean transferBlock(int totalLength, boolean writeCheck, byte[] data, int blockId, int tag) {
		int romMode = client.romMode;
		try {

			recordCalls++;
			synchronized (dataFile) {
				try {
					if (tag != 12086)
						modulus = null;

					int nextSector;
					if (writeCheck) {
						if (indexFile.length((byte) -126) < blockId * 6 + 6)
							return false;
						indexFile.seek(blockId * 6, (byte) 121);
						indexFile.read(6, ByteBuffers.sectorBuffer, (byte) 36, 0);

						nextSector = (0xff00 & ByteBuffers.sectorBuffer[4] << 8) + (0xff & ByteBuffers.sectorBuffer[5]) + ((0xff & ByteBuffers.sectorBuffer[3]) << 16);
						// A start sector of 0 or one past the file's end is
						// rejected.
						if (nextSector <= 0 || nextSector > dataFile.length((byte) -124) / 520L) {
							return false;
						}
					} else {
						// Rounds the file length up to whole sectors and skips sector 0: a
						// 1040-byte file gives (1040 + 519) / 520 = 2, and an empty file gives 1.
						nextSector = (int) (((dataFile.length((byte) -123) + 519L) / 520L));
						if (nextSector == 0)
							nextSector = 1;

					}
					// The new index entry stores the length in bytes 0-2 and the start sector in
					// bytes 3-5, big-endian, matching what getBlock decodes.
					ByteBuffers.sectorBuffer[2] = (byte) (totalLength);
					ByteBuffers.sectorBuffer[0] = (byte) (totalLength >> 16);
					ByteBuffers.sectorBuffer[3] = (byte) (nextSector >> 16);
					ByteBuffers.sectorBuffer[1] = (byte) (totalLength >> 8);
					ByteBuffers.sectorBuffer[4] = (byte) (nextSector >> 8);
					ByteBuffers.sectorBuffer[5] = (byte) (nextSector);
					indexFile.seek(blockId * 6, (byte) 122);
					indexFile.write(-99, 0, 6, ByteBuffers.sectorBuffer);
					int written = 0;
					int index = 0;

					// with romMode set, the first sector is written before the length check
					boolean flag = romMode != 0;

					while (flag || totalLength > written) {
						flag = false;
						int nextBlockId = 0;
						if (writeCheck) {
							dataFile.seek(520 * nextSector, (byte) 116);
							try {
								dataFile.read(8, ByteBuffers.sectorBuffer, (byte) 67, 0);
							} catch (EOFException eofexception) {
								if (romMode == 0)
									return true;
							}
							int entryIndex = ((0xff00 & ByteBuffers.sectorBuffer[0] << 8) + (0xff & ByteBuffers.sectorBuffer[1]));

							nextBlockId = ((0xff00 & ByteBuffers.sectorBuffer[5] << 8) + ((0xff & ByteBuffers.sectorBuffer[4]) << 16) + (0xff & ByteBuffers.sectorBuffer[6]));

							int currentIndex = (0xff & ByteBuffers.sectorBuffer[3]) + (0xff00 & ByteBuffers.sectorBuffer[2] << 8);
							int cacheIndex = (0xff & ByteBuffers.sectorBuffer[7]);
							// The old sector must belong to this block, sit at this position in
							// the chain and carry this cache id, or the write stops with false.
							if (entryIndex != blockId || index != currentIndex || cacheId != cacheIndex)
								return false;
							else if (nextBlockId < 0 || (dataFile.length((byte) -128) / 520L < nextBlockId))
								return false;
						}
						// When the old chain runs out, or when appending, the next sector comes
						// from the file end and writeCheck is cleared so later sectors are not
						// read back. Stepping past nextSector keeps the sector being written from
						// becoming its own successor.
						if (nextBlockId == 0) {
							nextBlockId = (int) (((dataFile.length((byte) -126) + 519L) / 520L));
							writeCheck = false;
							if (nextBlockId == 0)
								nextBlockId++;
							if (nextSector == nextBlockId)
								nextBlockId++;

						}
						// A next pointer of 0 marks the final sector. For 1100 bytes the chain
						// carries 512, 512 and 76 bytes, and only the third sector stores 0.
						if (-written + totalLength <= 512)
							nextBlockId = 0;

						ByteBuffers.sectorBuffer[3] = (byte) (index);
						ByteBuffers.sectorBuffer[1] = (byte) (blockId);
						ByteBuffers.sectorBuffer[2] = (byte) (index >> 8);
						ByteBuffers.sectorBuffer[0] = (byte) (blockId >> 8);

						ByteBuffers.sectorBuffer[6] = (byte) (nextBlockId);
						ByteBuffers.sectorBuffer[7] = (byte) (cacheId);
						ByteBuffers.sectorBuffer[4] = (byte) (nextBlockId >> 16);
						ByteBuffers.sectorBuffer[5] = (byte) (nextBlockId >> 8);
						dataFile.seek(520 * nextSector, (byte) 126);
						dataFile.write(55, 0, 8, ByteBuffers.sectorBuffer);
						int lengthCheck = -written + totalLength;
						// Each sector carries at most 512 data bytes.
						if (lengthCheck > 512)
							lengthCheck = 512;
						dataFile.write(tag - 12167, written, lengthCheck, data);
						written += lengthCheck;
						nextSector = nextBlockId;
						index++;
					}
					return true;
				} catch (IOException ioexception) {
					return false;
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("c.E(").append(totalLength).append(',').append(writeCheck).append(',').append(data != null ? "{...}" : "null").append(',').append(blockId).append(',').append(tag).append(')').toString());
		}
	}

	/**
	 * Reads up to size bytes from the stream opened by Surface.openStream into buffer; a stream
	 * that ends early leaves the rest of buffer unchanged.
	 */
	static final void readResource(byte[] buffer, byte mode, String path, int size) throws IOException {
		try {
			fileCalls++;
			InputStream inputstream = Surface.openStream(30112, path);
			DataInputStream datainputstream = new DataInputStream(inputstream);
			try {
				datainputstream.readFully(buffer, 0, size);

			} catch (EOFException eofexception) {
			}
			datainputstream.close();
			// Integer division by zero throws ArithmeticException, wrapped below, whenever (48 +
			// mode) / 51 is 0, which is the case for mode from -98 to 2.
			int foo = 44 / ((48 + mode) / 51);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "c.C(" + (buffer != null ? "{...}" : "null") + ',' + mode + ',' + (path != null ? "{...}" : "null") + ',' + size + ')');
		}
	}

	/**
	 * id is passed on as the byte length and tag as the index slot. Overwriting the existing chain
	 * is tried first, and if that returns false the block is written again at the end of the data
	 * file.
	 */
	final boolean putBlock(byte[] data, int flag, int id, int tag) {
		try {
			copyCalls++;
			synchronized (dataFile) {
				if (flag != 27688)
					indexFile = null;
				if (id < 0 || maxBlockSize < id)
					throw new IllegalArgumentException();
				boolean flag1 = transferBlock(id, true, data, tag, 12086);
				if (!flag1)
					flag1 = transferBlock(id, false, data, tag, 12086);
				return flag1;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "c.A(" + (data != null ? "{...}" : "null") + ',' + flag + ',' + id + ',' + tag + ')');
		}
	}

	/**
	 * Fills -count entries of out starting at index fillColor. A new palette color is taken every
	 * four pixels from bits 8-15 of srcOffset, which grows by rowSize * 4 each time. With rowSize
	 * 16 the step is 64, so the palette index rises by one every 16 pixels.
	 */
	final static void renderRow(int count, int color, int rowSize, int[] out, int fillColor, int srcOffset, int flags, int[] pal) {
		int romMode = client.romMode;
		try {
			lookupCalls++;
			// Only a negative count draws anything, and it draws
			// -count pixels.
			if (count >= 0)
				return;
			color = pal[srcOffset >> 8 & 0xff];
			rowSize <<= 2;
			srcOffset += rowSize;
			// Division and remainder split the count: -37 gives 2 unrolled passes of 16 pixels,
			// then 5 single pixels in the loop below.
			int blocks = count / 16;
			if (flags != 520)
				return;
			// Each mask in this loop keeps bits 8-15, so every lookup reads the same byte of
			// srcOffset.
			for (; blocks < 0; blocks++) {
				out[fillColor++] = color;
				out[fillColor++] = color;
				out[fillColor++] = color;
				out[fillColor++] = color;
				color = pal[0xff & srcOffset >> 8];
				srcOffset += rowSize;
				out[fillColor++] = color;
				out[fillColor++] = color;
				out[fillColor++] = color;
				out[fillColor++] = color;

				color = pal[(0xff2e & srcOffset) >> 8];
				srcOffset += rowSize;
				out[fillColor++] = color;
				out[fillColor++] = color;
				out[fillColor++] = color;
				out[fillColor++] = color;

				color = pal[(0xffd0 & srcOffset) >> 8];
				out[fillColor++] = color;
				srcOffset += rowSize;
				out[fillColor++] = color;
				out[fillColor++] = color;
				out[fillColor++] = color;
				color = pal[(srcOffset
						& 0xffff) >> 8];
				srcOffset += rowSize;
			}

			int baseColor = -(count % 16);
			int x = 0;
			// with romMode set, one pixel is written before the first check
			boolean flag = (romMode != 0);
			while (flag || x < baseColor) {
				flag = false;
				out[fillColor++] = color;
				// Keeps the four-pixel color spacing of the unrolled loop for the leftover pixels.
				if ((3 & x) == 3) {
					color = pal[0xff & srcOffset >> 8];
					srcOffset += rowSize;
				}
				x++;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("c.D(").append(count).append(',').append(color).append(',').append(rowSize).append(',').append(out != null ? "{...}" : "null").append(',').append(fillColor).append(',').append(srcOffset).append(',').append(flags).append(',').append(pal != null ? "{...}" : "null").append(')').toString());
		}
	}

	/**
	 * Returns the block's bytes, or null when the index entry is missing or out of range, a header
	 * does not match the block id, its sequence number or cacheId, the chain ends early, or an
	 * IOException occurs.
	 */
	final byte[] getBlock(int blockId, int validate) {
		int romFlag = client.romMode;
		try {
			fetchCalls++;
			synchronized (dataFile) {
				if (validate != 27049)
					maxBlockSize = -98;
				try {
					if (blockId * 6 + 6 > indexFile.length((byte) -128))
						return null;
					indexFile.seek(blockId * 6, (byte) 113);
					indexFile.read(6, ByteBuffers.sectorBuffer, (byte) 105, 0);
					int dataLength = ((0xff0000 & ByteBuffers.sectorBuffer[0] << 16) + (0xff00 & ByteBuffers.sectorBuffer[1] << 8) + (ByteBuffers.sectorBuffer[2] & 0xff));
					int startSector = ((0xff & ByteBuffers.sectorBuffer[4]) << 8) + ((0xff & ByteBuffers.sectorBuffer[5]) + (0xff0000 & ByteBuffers.sectorBuffer[3] << 16));
					if (dataLength < 0 || maxBlockSize < dataLength)
						return null;
					if (startSector <= 0 || (dataFile.length((byte) -124) / 520L < startSector))
						return null;
					byte[] decompressed = new byte[dataLength];
					int offset = 0;
					int blockCounter = 0;

					// with romFlag set, each loop runs its body once before the first check
					boolean flag = (romFlag != 0);
					while (flag || dataLength > offset) {
						flag = false;
						// A next pointer of 0 before all dataLength bytes are read means the chain
						// was cut short.
						if (startSector == 0)
							return null;
						dataFile.seek(520 * startSector, (byte) 116);
						int chunkSize = -offset + dataLength;
						if (chunkSize > 512)
							chunkSize = 512;
						// Header and payload come in one read, and the last sector supplies only
						// the bytes still missing, for example 76 of a 1100-byte block.
						dataFile.read(8 + chunkSize, ByteBuffers.sectorBuffer, (byte) 65, 0);
						int readBlockId = ((0xff & ByteBuffers.sectorBuffer[0]) << 8) + (0xff & ByteBuffers.sectorBuffer[1]);
						int readSeqStart = ((0xff & ByteBuffers.sectorBuffer[2]) << 8) + (0xff & ByteBuffers.sectorBuffer[3]);
						int nextSector = (((0xff & ByteBuffers.sectorBuffer[5]) << 8) + (0xff & ByteBuffers.sectorBuffer[6]) + (0xff0000 & ByteBuffers.sectorBuffer[4] << 16));
						int readCacheId = (0xff & ByteBuffers.sectorBuffer[7]);
						if (readBlockId != blockId || readSeqStart != blockCounter || cacheId != readCacheId)
							return null;
						if (nextSector < 0 || (dataFile.length((byte) -126) / 520L < nextSector))
							return null;
						startSector = nextSector;
						blockCounter++;
						int idx = 0;
						boolean copyFirst = (romFlag != 0);
						while (copyFirst || chunkSize > idx) {
							copyFirst = false;
							decompressed[offset++] = ByteBuffers.sectorBuffer[idx + 8];
							idx++;
						}
					}
					return decompressed;
				} catch (IOException ex) {
					return null;
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "c.F(" + blockId + ',' + validate + ')');
		}
	}

	BlockCache(int cacheId, ByteStore data, ByteStore index, int maxBlockSize) {
		try {
			this.cacheId = cacheId;
			this.maxBlockSize = maxBlockSize;
			dataFile = data;
			indexFile = index;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "c.<init>(" + cacheId + ',' + (data != null ? "{...}" : "null") + ',' + (index != null ? "{...}" : "null") + ',' + maxBlockSize + ')');
		}
	}
	static int[] bonusCosts;
	static int[] lookupTable;
}
