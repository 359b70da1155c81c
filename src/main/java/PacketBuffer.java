/*
 * Wraps a byte array and a single cursor, `position`, that every get and put method both uses and
 * advances, so one instance can build outgoing data or parse incoming data. Writers append
 * big-endian integers, one-or-two-byte "smart" values, NUL-terminated strings and raw byte runs;
 * readers consume the same layouts from the same cursor. `encrypt` and `checksumMatches` work on
 * the whole region [0, position), so they expect the cursor to sit at the end of the data. Every
 * method catches RuntimeException and rethrows it through ErrorWrapper.wrap, tagged with a method
 * label and its arguments, with arrays and strings shown only as "{...}" or "null".
 */
import java.math.BigInteger;

class PacketBuffer extends Chain {

   /**
    * Static counters like this one live across all instances; each is bumped once per call of its
    * matching method.
    */
   static int intWriteCount;
   static int checksumCount;
   static int[] cachedBuffer;
   static int stringWriteCount;
   static int shortReadCount;
   static int stringPutCount;
   /**
    * Index of the next byte to read or write; starts at 0 in both constructors and is never
    * bounds-checked here, so overruns surface as wrapped index exceptions.
    */
   int position;
   static int stringReadCount;
   static int shortWriteCount;
   static int byteWriteCount;
   static int rsaCount;
   static int encodeCount;
   static int bytesCopyCount;
   static int largeSmartCount;
   static int intReadCount;
   static int bulkWriteCount;
   static int ushortReadCount;
   static int longReadCount;
   static int providerSetCount;
   static int byteReadCount;
   static ConnectionFactory pendingRef;
   /**
    * Backing storage, either from BufferPool or supplied by the caller; it is never grown, so
    * writers must fit within its length.
    */
   byte[] buffer;
   static int smartWriteCount;
   static int copyCount;
   static int flagValue;
   static int unsignedByteReadCount;
   static int smartReadCount;

   /**
    * Writes values in [0, 128) as one byte and values in [128, 32768) as two bytes with the top
    * bit set; getSmart reverses this by looking at the first byte's top bit.
    */
   final void putSmart(boolean flag, int value) {
      try {
         ++smartWriteCount;
         // 0 <= value < 128 fits in one byte with the
         // top bit clear.
         if(value >= 0 && value < 128) {
            this.putByte(115, value);
         } else if(value >= 0 && value < '耀') {
            this.putShort((byte)-116, '耀' - -value);
         } else {
            // Out-of-range values (negative or at least 32768) are dropped silently when flag is
            // true and rejected with IllegalArgumentException otherwise.
            if(flag) {
               return;
            }

            throw new IllegalArgumentException();
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.M(" + flag + ',' + value + ')');
      }
   }

   final int getUnsignedShort(int key) {
      try {
         int opaque = -65 % ((key - 27) / 49);
         // The cursor moves first, so the two bytes are then read back at position - 2 and
         // position - 1.
         this.position += 2;
         ++ushortReadCount;
         // The high byte is shifted by 8 and added to the low byte.
         // As a big-endian example, 0x12, 0x34 gives 4660.
         return ((255 & this.buffer[-2 + this.position]) << 8) + (255 & this.buffer[this.position - 1]);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.U(" + key + ')');
      }
   }

   /**
    * Masking with 255 yields 0..255 instead of a signed byte; e.g. the stored byte -1 (0xFF)
    * returns 255.
    */
   final int getUnsignedByte(boolean flag) {
      try {
         if(flag) {
            this.getByte(false);
         }

         ++unsignedByteReadCount;
         return 255 & this.buffer[this.position++];
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.H(" + flag + ')');
      }
   }

   /**
    * Copies length bytes from the cursor into dest starting at dest[offset], advancing position by
    * length.
    */
   private final void getBytes(int length, int offset, int key, byte[] dest) {
      int flowControl = client.flowControl;

      try {
         ++bytesCopyCount;
         // with a nonzero flow flag the first byte is copied before the bound is checked
         boolean checkBound = flowControl == 0;

         for(int i = offset; ; ++i) {
            if(checkBound && i >= offset + length) {
               int opaque = 72 % ((6 - key) / 46);
               return;
            }
            checkBound = true;

            dest[i] = this.buffer[this.position++];
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.Q(" + length + ',' + offset + ',' + key + ',' + (dest != null?"{...}":"null") + ')');
      }
   }

   final void putInt(int value, int flag) {
      try {
         // Big-endian, with shifts of 24, 16 and 8. A nonzero flag stops after
         // the top two bytes.
         this.buffer[this.position++] = (byte)(value >> 24);
         ++intWriteCount;
         this.buffer[this.position++] = (byte)(value >> 16);
         if(flag != 0) {
            return;
         }

         this.buffer[this.position++] = (byte)(value >> 8);
         this.buffer[this.position++] = (byte)value;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.P(" + value + ',' + flag + ')');
      }
   }

   /**
    * Returns a new array holding exactly buffer[0, position), the bytes written so far; the cursor
    * is not moved by the copy itself.
    */
   final byte[] toByteArray2(int key) {
      int flowControl = client.flowControl;

      try {
         ++copyCount;
         byte[] copy = new byte[this.position];
         // with a nonzero flow flag the first byte is copied before the bound is checked
         boolean checkBound = flowControl == 0;

         for(int i = 0; ; ++i) {
            // The copy covers buffer[0, position).
            if(checkBound && i >= this.position) {
               if(key != -14388) {
                  this.getUnsignedByte(false);
               }
               return copy;
            }
            checkBound = true;

            copy[i] = this.buffer[i];
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.O(" + key + ')');
      }
   }

   /**
    * Writes the string one byte per character through encodeString, followed by a single 0
    * terminator and no leading byte.
    */
   final void putString(String str, byte flag) {
      try {
         ++stringPutCount;
         // NUL is rejected because a 0 byte marks the end of a string when it is read back.
         int indexOfNull = str.indexOf(0);
         if(indexOfNull >= 0) {
            throw new IllegalArgumentException("NUL character at " + indexOfNull + " - cannot pjstr");
         } else {
            if(flag <= 126) {
               cachedBuffer = null;
            }

            // encodeString returns the number of bytes it wrote, here str.length(), which is added
            // to the cursor.
            this.position += encodeString(this.position, str, this.buffer, 0, 8222, str.length());
            this.buffer[this.position++] = 0;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.C(" + (str != null?"{...}":"null") + ',' + flag + ')');
      }
   }

   /**
    * Stores only the low 8 bits of value; e.g. 300 is stored as 44.
    */
   final void putByte(int key, int value) {
      try {
         this.buffer[this.position++] = (byte)value;
         ++byteWriteCount;
         if(key >= 109) {
            return;
         }

         pendingRef = null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.N(" + key + ',' + value + ')');
      }
   }

   /**
    * Writes the low 16 bits big-endian; e.g. 0x1234 becomes 0x12, then 0x34.
    */
   final void putShort(byte key, int value) {
      try {
         int opaque = 10 % ((-52 - key) / 61);
         ++shortWriteCount;
         this.buffer[this.position++] = (byte)(value >> 8);
         this.buffer[this.position++] = (byte)value;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.K(" + key + ',' + value + ')');
      }
   }

   /**
    * Reads the layout written by putVersionedString: a 0 byte, the encoded characters, then a 0
    * terminator, leaving the cursor just past the terminator.
    */
   final String getString(int key) {
      try {
         ++stringReadCount;
         // The first byte must be 0; any other value is rejected with IllegalStateException.
         if(this.buffer[this.position++] != 0) {
            throw new IllegalStateException("Bad version number in gjstr2");
         } else {
            int start = this.position;
            if(key <= 87) {
               pendingRef = null;
            }

            while(this.buffer[this.position++] != 0) {
               ;
            }

            // The cursor has passed the terminator, so one is subtracted; e.g. with start = 5 and
            // "ab\0", position ends at 8 and length is 8 - 5 - 1 = 2.
            int length = -1 + (-start + this.position);
            // An empty string is returned directly without calling the decoder.
            return length == 0?"":StringCodec.decode(this.buffer, start, length, (byte)61);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.J(" + key + ')');
      }
   }

   /**
    * Replaces the written bytes with an RSA-style block: the plaintext is read from [0, position),
    * raised to exponent mod modolus, and written back from index 0 as one length byte followed by
    * the result bytes.
    */
   final void encrypt(int key, BigInteger modolus, BigInteger exponent) {
      try {
         ++rsaCount;
         int length = this.position;
         // Resetting the cursor lets getBytes read the message from the start; it ends back at the
         // old position.
         this.position = 0;
         byte[] plain = new byte[length];
         this.getBytes(length, 0, -51, plain);
         // BigInteger(byte[]) reads the bytes as a big-endian two's-complement number, so a first
         // byte of 0x80 or more gives a negative base.
         byte[] encrypted = (new BigInteger(plain)).modPow(exponent, modolus).toByteArray();
         if(key <= 28) {
            this.putBytes((byte[])null, 94, 17, (byte)-124);
         }

         // The cursor is reset again so the output overwrites the plaintext from index 0.
         this.position = 0;
         this.putByte(123, encrypted.length);
         this.putBytes(encrypted, 0, encrypted.length, (byte)17);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.V(" + key + ',' + (modolus != null?"{...}":"null") + ',' + (exponent != null?"{...}":"null") + ')');
      }
   }

   /**
    * Writes a 0 byte, the encoded characters and a 0 terminator, the exact form getString expects.
    */
   final void putVersionedString(String str, int version) {
      try {
         ++stringWriteCount;
         int indexOfNull = str.indexOf(0);
         if(indexOfNull >= 0) {
            throw new IllegalArgumentException("NUL character at " + indexOfNull + " - cannot pjstr2");
         } else {
            this.buffer[this.position++] = 0;
            this.position += encodeString(this.position, str, this.buffer, 0, 8222, str.length());
            this.buffer[this.position++] = 0;
            if(version > 115) {
               return;
            }

            flagValue = 89;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.R(" + (str != null?"{...}":"null") + ',' + version + ')');
      }
   }

   final int getShort(byte key) {
      try {
         int opaque = 21 % ((key - 11) / 33);
         ++shortReadCount;
         this.position += 2;
         int value = ((255 & this.buffer[this.position - 2]) << 8) + (255 & this.buffer[-1 + this.position]);
         // Subtracting 65536 when value > 32767 turns the unsigned 16-bit value into a
         // signed one. For example, 0xFF, 0xFE gives 65534 - 65536 = -2.
         if(value > 32767) {
            value -= 65536;
         }

         return value;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.A(" + key + ')');
      }
   }

   /**
    * Reads the smart form written by putSmart: a first byte below 128 is a one-byte value,
    * otherwise two bytes are read and 32768 is subtracted.
    */
   final int getSmart(int key) {
      try {
         if(key != -13636) {
            this.buffer = null;
         }

         ++smartReadCount;
         // E.g. 0x80, 0xC8 reads as 32968 - 32768 = 200, while 0x05 alone reads as 5.
         return (255 & this.buffer[this.position]) >= 128?-32768 + this.getUnsignedShort(84):this.getUnsignedByte(false);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.I(" + key + ')');
      }
   }

   /**
    * Stores the given codec in the static field DrawingCanvas.resourceCodec, replacing any earlier
    * one.
    */
   static final void setProvider(byte key, ResourceCodec provider) {
      try {
         ++providerSetCount;
         DrawingCanvas.resourceCodec = provider;
         if(key == -17) {
            return;
         }

         encodeString(-100, (String)null, (byte[])null, 2, 34, 92);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.D(" + key + ',' + (provider != null?"{...}":"null") + ')');
      }
   }

   final int getInt(boolean flag) {
      try {
         if(!flag) {
            return 109;
         }

         // All four bytes are claimed first, then read at offsets -4 to -1 from the new cursor.
         this.position += 4;
         ++intReadCount;
         // Big-endian: the shifts are 24, 16 and 8, and the value is the sum of the four
         // parts. For example, 0x00, 0x00, 0x01, 0x02 gives 258.
         return (255 & this.buffer[this.position - 1]) + ((this.buffer[this.position - 4] << 24) & -16777216) + ((255 & this.buffer[-3 + this.position]) << 16) + (this.buffer[this.position - 2] << 8 & '\uff00');
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.S(" + flag + ')');
      }
   }

   /**
    * Writes input[start, forced) into output from destOffset, one byte per character, and returns
    * the count written; the callers here pass start 0 and forced = length, so the count equals the
    * string length.
    */
   private static final int encodeString(int destOffset, String input, byte[] output, int start, int key, int forced) {
      int encode = client.flowControl;

      try {
         if(key != 8222) {
            setProvider((byte)-63, (ResourceCodec)null);
         }

         ++encodeCount;
         // Number of characters to write; e.g. start 0 and forced 5 gives 5.
         int count = -start + forced;
         int index = 0;
         // with a nonzero flow flag the first character is written before the bound is checked
         boolean checkBound = encode == 0;

         while(true) {
            if(checkBound && index >= count) {
               return count;
            }
            checkBound = true;

            char ch = input.charAt(start + index);
            // Characters 1..127 and 160..255 fall to the else branch and are stored as their own
            // value; all others go through the table below.
            if((ch <= 0 || ch >= 128) && (ch < 160 || ch > 255)) {
               if(encode != 0) {
                  // a nonzero flow flag stores the raw character
                  output[destOffset + index] = (byte)ch;
               } else {
                  switch(ch) {
                  case 8364:
                     output[destOffset - -index] = -128;
                     break;
                  case 8218:
                     output[index + destOffset] = -126;
                     break;
                  case 402:
                     output[destOffset - -index] = -125;
                     break;
                  case 8222:
                     output[destOffset - -index] = -124;
                     break;
                  case 8230:
                     output[index + destOffset] = -123;
                     break;
                  case 8224:
                     output[index + destOffset] = -122;
                     break;
                  case 8225:
                     output[destOffset + index] = -121;
                     break;
                  case 710:
                     output[destOffset + index] = -120;
                     break;
                  case 8240:
                     output[index + destOffset] = -119;
                     break;
                  case 352:
                     output[destOffset + index] = -118;
                     break;
                  case 8249:
                     output[index + destOffset] = -117;
                     break;
                  case 338:
                     output[destOffset + index] = -116;
                     break;
                  case 381:
                     output[index + destOffset] = -114;
                     break;
                  case 8216:
                     output[destOffset + index] = -111;
                     break;
                  case 8217:
                     output[destOffset + index] = -110;
                     break;
                  case 8220:
                     output[destOffset + index] = -109;
                     break;
                  case 8221:
                     output[index + destOffset] = -108;
                     break;
                  case 8226:
                     output[index + destOffset] = -107;
                     break;
                  case 8211:
                     output[index + destOffset] = -106;
                     break;
                  case 8212:
                     output[index + destOffset] = -105;
                     break;
                  case 732:
                     output[index + destOffset] = -104;
                     break;
                  case 8482:
                     output[destOffset + index] = -103;
                     break;
                  case 353:
                     output[destOffset - -index] = -102;
                     break;
                  case 8250:
                     output[destOffset + index] = -101;
                     break;
                  case 339:
                     output[destOffset - -index] = -100;
                     break;
                  case 382:
                     output[index + destOffset] = -98;
                     break;
                  case 376:
                     output[index + destOffset] = -97;
                     break;
                  default:
                     // Any character not listed in the table is written as 63.
                     output[destOffset + index] = 63;
                     break;
                  }
               }
            } else {
               output[index + destOffset] = (byte)ch;
            }

            ++index;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.F(" + destOffset + ',' + (input != null?"{...}":"null") + ',' + (output != null?"{...}":"null") + ',' + start + ',' + key + ',' + forced + ')');
      }
   }

   /**
    * Reads a 4-byte value when the first byte's top bit is set, clearing that bit, and otherwise a
    * 2-byte unsigned value.
    */
   final int getLargeSmart(boolean flag) {
      try {
         ++largeSmartCount;
         if(!flag) {
            pendingRef = null;
         }

         // E.g. 0x80, 0x00, 0x01, 0x00 reads as 0x80000100 & 0x7FFFFFFF = 256, while 0x01, 0x00
         // reads as 256 in just two bytes.
         return this.buffer[this.position] < 0?this.getInt(flag) & Integer.MAX_VALUE:this.getUnsignedShort(-122);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.T(" + flag + ')');
      }
   }

   /**
    * Treats the last 4 bytes before the cursor as a stored checksum, computes a CRC over
    * everything before them and compares the two.
    */
   final boolean checksumMatches(byte key) {
      try {
         this.position -= 4;
         ++checksumCount;
         int computed = ItemBankPanel.computeCrc((byte)-122, 0, this.position, this.buffer);
         // Reading the stored int moves the cursor forward 4 again, so it ends where it started.
         int stored = this.getInt(true);
         int opaque = -68 / ((key + 21) / 55);
         return stored == computed;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.G(" + key + ')');
      }
   }

   /**
    * Combines two big-endian ints into a 64-bit value, high word first, always consuming 8 bytes;
    * only key 5163 returns the combined value, and any other key returns -63.
    */
   final long getLong(int key) {
      try {
         ++longReadCount;
         // The mask stops sign extension; e.g. an int of -1 becomes 4294967295, so high 1 and low
         // -1 combine to 8589934591.
         long high = 4294967295L & (long)this.getInt(true);
         long low = 4294967295L & (long)this.getInt(true);
         if(key != 5163) {
            return -63L;
         } else {
            return (high << 32) + low;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.E(" + key + ')');
      }
   }

   /**
    * Appends src[offset, offset + length) at the cursor, advancing position by length.
    */
   final void putBytes(byte[] src, int offset, int length, byte key) {
      int encode = client.flowControl;

      try {
         if(key != 17) {
            this.putVersionedString((String)null, -99);
         }

         // with a nonzero flow flag the first byte is written before the bound is checked
         boolean checkBound = encode == 0;

         for(int i = offset; ; ++i) {
            if(checkBound && i >= length + offset) {
               ++bulkWriteCount;
               return;
            }
            checkBound = true;

            this.buffer[this.position++] = src[i];
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.L(" + (src != null?"{...}":"null") + ',' + offset + ',' + length + ',' + key + ')');
      }
   }

   /**
    * Returns the raw signed byte (-128..127) and advances the cursor only when flag is true;
    * otherwise it returns -23 without reading.
    */
   final byte getByte(boolean flag) {
      try {
         ++byteReadCount;
         return !flag?-23:this.buffer[this.position++];
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.B(" + flag + ')');
      }
   }

   /**
    * Takes a write buffer of the requested size from BufferPool, with the cursor at the start.
    */
   PacketBuffer(int size) {
      try {
         this.buffer = BufferPool.acquireBuffer(false, size);
         this.position = 0;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.<init>(" + size + ')');
      }
   }

   /**
    * Wraps an existing array, typically received data to parse, with the cursor at index 0; the
    * array is used as given.
    */
   PacketBuffer(byte[] data) {
      try {
         this.buffer = data;
         this.position = 0;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ca.<init>(" + (data != null?"{...}":"null") + ')');
      }
   }
    static int viewMaxZ;
}
