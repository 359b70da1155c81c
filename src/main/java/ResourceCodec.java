/*
 * Loads and checks downloadable content files, Huffman-codes bytes from per-symbol code lengths,
 * formats chat lines, reads big-endian ints, and fills lookup tables at class load. loadFile tries
 * an in-memory cache, then BlockCache, then downloads through fetchUrl. It accepts bytes only when
 * AddressFormatter.readPacket matches ArchiveIndex.sizeTable for that file, and keeps the
 * PackedData.unpack result in ArchiveIndex.bufferCache. An instance is built from a code-length
 * array: the constructor fills codeWords and decodeTree, which huffmanEncode and huffmanDecode
 * then use in opposite directions. Each method counts its calls in a static field and wraps
 * runtime failures through ErrorWrapper.wrap.
 */
import java.io.IOException;
import java.net.URL;

final class ResourceCodec {
   static int huffmanDecodeCount;
   /**
    * Per-symbol codeword, left-aligned in a 32-bit int so that its first bit is bit 31. It is
    * meaningful only where codeLengths is nonzero.
    */
   private int[] codeWords;
   static int fetchCount;
   /**
    * Maps 0..63 to a byte: digits for 0-9, upper-case letters for 10-35 and lower-case letters for
    * 36-61, with byte values 163 and 36 for 62 and 63. decodeLookup is its inverse.
    */
   private static byte[] encodeTable = new byte[64];
   /**
    * Flattened binary tree: a node's 0-branch is the next slot, its 1-branch is the index stored
    * in the slot, and a leaf stores ~symbol, which is negative.
    */
   private int[] decodeTree;
   /**
    * Code length in bits per symbol value, where zero means the symbol has no code. It holds the
    * constructor's array itself.
    */
   private byte[] codeLengths;
   /**
    * First 256 entries are sin and the next 256 are cos, of i times 2π/256, scaled by 32768.
    */
   static int[] trigTable;
   static int[] decodeLookup;
   /**
    * Same layout as trigTable at 1024 steps per turn: sin in entries 0-1023 and cos in 1024-2047.
    */
   static int[] fineTrigTable = new int[2048];
   static int loadFileCount;
   static int formatCount;
   static int huffmanEncodeCount;
   static int readIntCount;
   static int[] cachedInts;
   static String[] cachedStrings;

   static {
      decodeLookup = new int[256];
      trigTable = new int[512];
      for (int i = 0; i < 256; i++) {
         // 0.02454369 is 2π/256, so 256 steps make one full turn, with values in -32768..32768.
         trigTable[i] = (int)(32768.0 * Math.sin(0.02454369 * i));
         trigTable[256 + i] = (int)(32768.0 * Math.cos(i * 0.02454369));
      }
      for (int i = 0; i < 1024; i++) {
         // 0.00613592315 is 2π/1024.
         fineTrigTable[i] = (int)(32768.0 * Math.sin(0.00613592315 * i));
         fineTrigTable[i + 1024] = (int)(32768.0 * Math.cos(0.00613592315 * i));
      }
      for (int i = 0; i < 10; i++)
         encodeTable[i] = (byte)(48 + i);
      for (int i = 0; i < 26; i++)
         encodeTable[i + 10] = (byte)(i + 65);
      for (int i = 0; i < 26; i++)
         encodeTable[i + 26 + 10] = (byte)(97 + i);
      encodeTable[63] = 36;
      encodeTable[62] = -93;
      for (int i = 0; i < 10; i++)
         decodeLookup[i + 48] = i;
      for (int i = 0; i < 26; i++)
         decodeLookup[65 + i] = i + 10;
      for (int i = 0; i < 26; i++)
         decodeLookup[97 + i] = i + 10 + 26;
      decodeLookup[36] = 63;
      decodeLookup[163] = 62;
   }

   /**
    * Returns the unpacked contents for fileType and caches them in ArchiveIndex.bufferCache, so
    * later calls return the same array. Downloaded bytes that pass the readPacket check are also
    * written back to BlockCache. fileSize and fileName are recorded in LoaderState and
    * ErrorReporter only after the in-memory cache misses.
    */
   static final byte[] loadFile(String fileName, int fileSize, int fileType, int crcType)
         throws IOException {
      try {
         loadFileCount++;
         if (ArchiveIndex.bufferCache[fileType] != null)
            return ArchiveIndex.bufferCache[fileType];
         LoaderState.fileSize = fileSize;
         ErrorReporter.lastError = fileName;
         if (BlockCache.instance != null) {
            byte[] cachedContents = BlockCache.instance.getBlock(fileType, 27049);
            if (cachedContents != null
                  && AddressFormatter.readPacket(true, cachedContents.length, cachedContents) == ArchiveIndex.sizeTable[fileType]) {
               ArchiveIndex.bufferCache[fileType] = PackedData.unpack(true, -234, cachedContents);
               return ArchiveIndex.bufferCache[fileType];
            }
         }

         // The name carries the expected value in hex. For example, fileType 3 with value 255
         // requests content3_ff relative to TextureRenderer.baseUrl.
         URL url = new URL(
               TextureRenderer.baseUrl,
               new StringBuffer().append("content").append(fileType).append("_")
                  .append(Long.toHexString(ArchiveIndex.sizeTable[fileType])).toString());
         byte[] fileContents = null;
         if (crcType != -4)
            trigTable = null;

         // Up to three downloads. A mismatching download is retried, as is an IOException on the
         // first two attempts; an IOException on the third propagates.
         for (int attempt = 0; attempt < 3; attempt++) {
            try {
               fileContents = fetchUrl(100, true, url);
               if (AddressFormatter.readPacket(true, fileContents.length, fileContents) == ArchiveIndex.sizeTable[fileType]) {
                  if (BlockCache.instance != null)
                     BlockCache.instance.putBlock(fileContents, 27688, fileContents.length, fileType);
                  ArchiveIndex.bufferCache[fileType] = PackedData.unpack(true, -234, fileContents);
                  return ArchiveIndex.bufferCache[fileType];
               }
            } catch (IOException ioException) {
               if (attempt == 2)
                  throw ioException;
            }
         }

         // Reached after three attempts without a match. The message lists the expected value, the
         // last download's length and up to its first five bytes as signed decimals.
         if (fileContents != null) {
            StringBuffer errorBuffer = new StringBuffer(
                  new StringBuffer().append("Couldn't download file #").append(fileType)
                     .append(": crc=").append(ArchiveIndex.sizeTable[fileType]).toString());
            errorBuffer.append(new StringBuffer().append(" len=").append(fileContents.length).toString());
            for (int i = 0;; i++) {
               if ((i > 0 || client.controlFlag == 0) && (fileContents.length <= i || i >= 5))
                  throw new IOException(errorBuffer.toString());
               errorBuffer.append(new StringBuffer().append(" ").append(fileContents[i]).toString());
            }
         }
         // Fallback message without length or bytes when fileContents is null.
         throw new IOException(new StringBuffer().append("Couldn't download file #")
               .append(fileType).append(": crc=").append(ArchiveIndex.sizeTable[fileType]).toString());
      } catch (RuntimeException exception) {
         throw ErrorWrapper.wrap(exception, new StringBuffer().append("ga.C(")
               .append(fileName != null ? "{...}" : "null")
               .append(',').append(fileSize).append(',').append(fileType).append(',').append(crcType)
               .append(')').toString());
      }
   }

   /**
    * Writes the codewords of data[inputStart .. inputStart+len-1] into encode as a bit stream from
    * byte bitOffset, most significant bit first. It returns the number of bytes touched, counting
    * a final partial byte. value carries the last byte written between symbols, so later codes
    * merge into it, while the first byte at bitOffset is overwritten rather than merged.
    */
   final int huffmanEncode(byte[] encode, int dummy, int bitOffset, int inputStart, int len, byte[] data) {
      try {
         huffmanEncodeCount++;
         int value = 0;
         // pos counts bits from the start of encode.
         int pos = bitOffset << 3;
         len += inputStart;
         // divides by zero for dummy values from 0 to 94
         int guard = -120 / ((47 - dummy) / 48);
         for (boolean check = client.controlFlag == 0;; check = true) {
            // Rounds the end bit up to whole bytes. For example, 13 bits from bitOffset 0 give
            // (13+7)>>3 = 2.
            if (check && len <= inputStart)
               return (pos + 7 >> 3) - bitOffset;
            int inputByte = data[inputStart] & 255;
            int code = codeWords[inputByte];
            int codeLen = codeLengths[inputByte];
            // A symbol with code length zero has no codeword and cannot be encoded.
            if (codeLen == 0)
               throw new RuntimeException(new StringBuffer().append("No codeword for data value ").append(inputByte).toString());
            int useByte = pos >> 3;
            int firstBit = pos & 7;
            // -firstBit >> 31 is 0 when firstBit is 0 and -1 otherwise. So value is cleared at a
            // byte boundary and kept as the partial byte mid-byte.
            value &= -firstBit >> 31;
            // Index of the last byte this codeword touches. For example, firstBit 3 with codeLen 7
            // ends at bit 9, one byte further.
            int outValue = useByte + (firstBit + codeLen - 1 >> 3);
            firstBit += 24;
            // code >>> (firstBit + 24) moves the codeword's top 8 - firstBit bits to the low end
            // of the byte, after the bits already there.
            value = Sorter.bitwiseOr(value, code >>> firstBit);
            encode[useByte] = (byte)value;
            // Each further byte takes the next 8 codeword bits by shifting 8 less. A 32-bit code
            // starting mid-byte spans five bytes, where the shift turns negative and becomes a
            // left shift.
            if (outValue > useByte) {
               useByte++;
               firstBit -= 8;
               value = code >>> firstBit;
               encode[useByte] = (byte)value;
               if (outValue > useByte) {
                  useByte++;
                  firstBit -= 8;
                  value = code >>> firstBit;
                  encode[useByte] = (byte)value;
                  if (outValue > useByte) {
                     useByte++;
                     firstBit -= 8;
                     value = code >>> firstBit;
                     encode[useByte] = (byte)value;
                     if (outValue > useByte) {
                        firstBit -= 8;
                        useByte++;
                        value = code << -firstBit;
                        encode[useByte] = (byte)value;
                     }
                  }
               }
            }
            pos += codeLen;
            inputStart++;
         }
      } catch (RuntimeException exception) {
         throw ErrorWrapper.wrap(exception, new StringBuffer().append("ga.A(")
               .append(encode != null ? "{...}" : "null").append(',').append(dummy).append(',')
               .append(bitOffset).append(',').append(inputStart).append(',').append(len).append(',')
               .append(data != null ? "{...}" : "null").append(')').toString());
      }
   }

   /**
    * Builds a line from str1 and str2 by colourId. Type 1 gives "str2 tells you: str1", type 2
    * "You tell str2: str1", types 0, 3, 4 and 7 "str2: str1", type 5 str1 alone, type 6 the trade
    * line, and any other type "". For types other than 5 and 6, a null or empty str2 returns str1
    * unchanged.
    */
   static final String formatMessage(String str1, int len, int colourId, String str2) {
      try {
         formatCount++;
         if (colourId == 1)
            return str2 == null || str2.length() == 0 ? str1 : new StringBuffer().append(str2).append(" tells you: ").append(str1).toString();
         if (colourId == 2)
            return str2 == null || str2.length() == 0
                  ? str1
                  : new StringBuffer().append("You tell ").append(str2).append(": ").append(str1).toString();
         if (colourId == 3)
            return str2 == null || str2.length() == 0 ? str1 : new StringBuffer().append(str2).append(": ").append(str1).toString();
         if (colourId == 4)
            return str2 == null || str2.length() == 0 ? str1 : new StringBuffer().append(str2).append(": ").append(str1).toString();
         if (colourId == 5)
            return str1;
         if (colourId == 6)
            return new StringBuffer().append(str2).append(" wishes to trade with you.").toString();
         if (colourId != 0 && colourId != 7) {
            if (len != -27817)
               fineTrigTable = null;
            return "";
         }
         return str2 == null || str2.length() == 0 ? str1 : new StringBuffer().append(str2).append(": ").append(str1).toString();
      } catch (RuntimeException exception) {
         throw ErrorWrapper.wrap(exception, new StringBuffer().append("ga.D(")
               .append(str1 != null ? "{...}" : "null").append(',').append(len).append(',')
               .append(colourId).append(',').append(str2 != null ? "{...}" : "null").append(')').toString());
      }
   }

   /**
    * Reads data[id..id+3] as a big-endian signed int. For example, bytes 01 02 03 04 give
    * 0x01020304, and a first byte of 0xFF makes the result negative.
    */
   static final int readInt(int id, int offset, byte[] data) {
      try {
         readIntCount++;
         if (offset != 2)
            cachedStrings = null;
         return ((data[1 + id] & 0xff) << 16)
               + ((~0xffffff & data[id] << 24) + (((data[id + 2] & 0xff) << 8) + (0xff & data[3 + id])));
      } catch (RuntimeException exception) {
         throw ErrorWrapper.wrap(exception, new StringBuffer().append("ga.B(").append(id).append(',').append(offset)
               .append(',').append(data != null ? "{...}" : "null").append(')').toString());
      }
   }

   /**
    * Starts a Loader for url and polls tryConnect every 50 ms with no time limit, then returns the
    * loaded bytes. When isHeaded is set, the progress display is drawn at 0 before polling and at
    * 100 on success.
    */
   static final byte[] fetchUrl(int state, boolean isHeaded, URL url) throws IOException {
      try {
         fetchCount++;
         Loader connectThread = new Loader(PacketBuffer.pendingRef, url, 2000000);
         boolean check = true;
         if (isHeaded) {
            LoadingScreen.drawProgress("", (byte)127, 0);
            check = client.controlFlag == 0;
         }
         for (;; check = true) {
            if (check && connectThread.tryConnect(72)) {
               if (state != 100)
                  trigTable = null;
               PacketBuffer tmpBuffer = connectThread.getBuffer((byte)-15);
               // A finished Loader without a buffer becomes an IOException, which loadFile's retry
               // loop catches.
               if (tmpBuffer == null)
                  throw new IOException("Couldn't download file");
               if (isHeaded)
                  LoadingScreen.drawProgress("", (byte)111, 100);
               return tmpBuffer.toByteArray2(-14388);
            }
            Chain.sleepFor(false, 50L);
         }
      } catch (RuntimeException exception) {
         throw ErrorWrapper.wrap(exception, new StringBuffer().append("ga.E(").append(state).append(',')
               .append(isHeaded).append(',').append(url != null ? "{...}" : "null").append(')').toString());
      }
   }

   /**
    * Decodes len symbols into decode from dataOffset by walking decodeTree from bit 7 of data[pos]
    * downward, one input byte per pass. It returns the number of input bytes used. The walk
    * restarts at the root after each leaf, and unused bits in the final byte are ignored.
    */
   final int huffmanDecode(int pos, int dataOffset, byte[] data, byte dummy, int len, byte[] decode) {
      try {
         huffmanDecodeCount++;
         if (len == 0)
            return 0;
         // the null buffers make this call throw
         if (dummy <= 99)
            huffmanEncode(null, -90, 54, -6, 21, null);
         // Slot 0 is the tree root.
         int index = 0;
         len += dataOffset;
         int dataPos = pos;
         do {
            int dataByte = data[dataPos];
            // Bit 7 set makes the byte negative. A 1 bit follows the link stored in the node; a 0
            // bit moves to the adjacent slot.
            if (dataByte < 0) {
               index = decodeTree[index];
               if (client.controlFlag != 0)
                  index++;
            } else
               index++;
            int token = decodeTree[index];
            // Leaves hold ~symbol, so token ^ -1 recovers it; for example, token -6 writes 5.
            // Decoding stops as soon as len symbols are written, even mid-byte.
            if (token < 0) {
               decode[dataOffset++] = (byte)(token ^ -1);
               if (dataOffset >= len)
                  break;
               index = 0;
            }
            // The remaining six bits repeat the same step, masks 64 down to 1.
            if ((dataByte & 64) == 0) {
               index++;
               if (client.controlFlag != 0)
                  index = decodeTree[index];
            } else
               index = decodeTree[index];
            token = decodeTree[index];
            if (token < 0) {
               decode[dataOffset++] = (byte)(token ^ -1);
               if (len <= dataOffset)
                  break;
               index = 0;
            }
            if ((dataByte & 32) != 0) {
               index = decodeTree[index];
               if (client.controlFlag != 0)
                  index++;
            } else
               index++;
            token = decodeTree[index];
            if (token < 0) {
               decode[dataOffset++] = (byte)(token ^ -1);
               if (dataOffset >= len)
                  break;
               index = 0;
            }
            if ((dataByte & 16) == 0) {
               index++;
               if (client.controlFlag != 0)
                  index = decodeTree[index];
            } else
               index = decodeTree[index];
            token = decodeTree[index];
            if (token < 0) {
               decode[dataOffset++] = (byte)(token ^ -1);
               if (dataOffset >= len)
                  break;
               index = 0;
            }
            if ((dataByte & 8) != 0) {
               index = decodeTree[index];
               if (client.controlFlag != 0)
                  index++;
            } else
               index++;
            token = decodeTree[index];
            if (token < 0) {
               decode[dataOffset++] = (byte)(token ^ -1);
               if (len <= dataOffset)
                  break;
               index = 0;
            }
            if ((dataByte & 4) != 0) {
               index = decodeTree[index];
               if (client.controlFlag != 0)
                  index++;
            } else
               index++;
            token = decodeTree[index];
            if (token < 0) {
               decode[dataOffset++] = (byte)(token ^ -1);
               if (dataOffset >= len)
                  break;
               index = 0;
            }
            if ((dataByte & 2) != 0) {
               index = decodeTree[index];
               if (client.controlFlag != 0)
                  index++;
            } else
               index++;
            token = decodeTree[index];
            if (token < 0) {
               decode[dataOffset++] = (byte)(token ^ -1);
               if (len <= dataOffset)
                  break;
               index = 0;
            }
            if ((dataByte & 1) != 0) {
               index = decodeTree[index];
               if (client.controlFlag != 0)
                  index++;
            } else
               index++;
            token = decodeTree[index];
            if (token < 0) {
               decode[dataOffset++] = (byte)(token ^ -1);
               if (len <= dataOffset)
                  break;
               index = 0;
            }
            dataPos++;
         } while (client.controlFlag == 0);
         // dataPos still points at the byte holding the last bit used. For example, pos 10 ending
         // in byte 12 returns 3.
         return 1 + dataPos - pos;
      } catch (RuntimeException exception) {
         throw ErrorWrapper.wrap(exception, new StringBuffer().append("ga.F(").append(pos).append(',')
               .append(dataOffset).append(',').append(data != null ? "{...}" : "null").append(',').append(dummy)
               .append(',').append(len).append(',').append(decode != null ? "{...}" : "null").append(')').toString());
      }
   }

   /**
    * Builds a prefix code from data, where data[s] is the bit length of symbol s's code, assigned
    * in symbol order. bL[n] holds the next free codeword of length n, left-aligned, and is
    * advanced after each assignment. Worked example: lengths {1, 2, 2} give codes 0, 10 and 11,
    * and decodeTree slots 0=2, 1=~0, 2=4, 3=~1, 4=~2.
    */
   ResourceCodec(byte[] data) {
      try {
         int length = data.length;
         codeWords = new int[length];
         codeLengths = data;
         decodeTree = new int[8];
         int nextAvailableNode = 0;
         int[] bL = new int[33];
         for (int codeIndex = 0; codeIndex < length; codeIndex++) {
            int codeLen = data[codeIndex];
            if (codeLen != 0) {
               // mask is the codeword's last bit; for example, codeLen 2 gives bit 30.
               int mask = 1 << 32 - codeLen;
               int code = bL[codeLen];
               codeWords[codeIndex] = code;
               int huffman_word_mask;
               // If the last bit is already 1, the next code of this length comes from bL[codeLen
               // - 1]. Otherwise it is this code with its last bit set.
               if ((code & mask) != 0) {
                  huffman_word_mask = bL[codeLen - 1];
               } else {
                  huffman_word_mask = code | mask;
                  // Shorter lengths whose next free code equals this code are moved past it.
                  for (int i = -1 + codeLen; i >= 1; i--) {
                     int value2 = bL[i];
                     if (code != value2)
                        break;
                     int mask2 = 1 << 32 - i;
                     if ((mask2 & value2) != 0) {
                        bL[i] = bL[i - 1];
                        break;
                     }
                     bL[i] = Sorter.bitwiseOr(value2, mask2);
                  }
               }
               bL[codeLen] = huffman_word_mask;
               // Longer lengths whose next code still equals this code move on to the same
               // successor.
               for (int bit = codeLen + 1; bit <= 32; bit++) {
                  if (code == bL[bit])
                     bL[bit] = huffman_word_mask;
               }
               int node = 0;
               // Walks from the root along the code's bits, most significant first. A zero link
               // means the 1-branch has no child yet and gets the next free slot; this works
               // because root slot 0 is never a child.
               for (int bit = 0; bit < codeLen; bit++) {
                  int m;
                  if ((code & (m = -2147483648 >>> bit)) == 0)
                     node++;
                  else {
                     if (decodeTree[node] == 0)
                        decodeTree[node] = nextAvailableNode;
                     node = decodeTree[node];
                  }
                  m >>>= 1;
                  // The array doubles when a walk reaches past its end, keeping the existing
                  // links.
                  if (node >= decodeTree.length) {
                     int[] newTree = new int[decodeTree.length * 2];
                     for (int i = 0; i < decodeTree.length; i++)
                        newTree[i] = decodeTree[i];
                     decodeTree = newTree;
                  }
               }
               if (node >= nextAvailableNode)
                  nextAvailableNode = node + 1;
               // The final slot becomes a leaf holding ~codeIndex, for example -1 for symbol 0.
               decodeTree[node] = codeIndex ^ -1;
            }
         }
      } catch (RuntimeException exception) {
         throw ErrorWrapper.wrap(exception, new StringBuffer().append("ga.<init>(")
               .append(data != null ? "{...}" : "null").append(')').toString());
      }
   }
    static String[] sceneryNames;
}
