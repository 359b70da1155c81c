/*
 * Frames outgoing packets in one PacketBuffer and unframes incoming ones, with optional
 * SeededRandom ciphers on the opcode byte. A caller starts a packet with sendPacket and writes its
 * bytes. writePacketHeader(3698) or flushBuffer then fills the length header in front of the
 * packet and commits it by moving writePos, and flushPending hands the committed bytes to copyData
 * and rewinds the buffer. readPacket reads a one- or two-byte length prefix through readFlag,
 * waits until pollStatus reports that many bytes, and fills the caller's array. I/O failures and
 * time-outs set closed and errorMessage, which the next flushPending turns into an IOException.
 */
import java.io.IOException;

class ProtocolStream {
   boolean closed;
   PacketBuffer buffer;
   private SeededRandom inCipher;
   private SeededRandom outCipher;
   /**
    * Serves both as the PacketBuffer constructor argument and as the base of the flush threshold
    * in sendPacket.
    */
   private int timeoutMillis = 5000;
   /**
    * Counts readPacket calls since the last complete packet; it is reset only when a whole packet
    * is returned.
    */
   private int readTimeouts;
   /**
    * Bytes before this offset are committed frames waiting for flushPending; the current frame's
    * header starts here.
    */
   private int writePos;
   /**
    * Holds the length of an incoming packet whose prefix has been read but whose body is not yet
    * read; 0 means no prefix is pending.
    */
   private int pendingLength;
   private int idleCount;
   String errorMessage;
   /**
    * A positive value limits readPacket calls per packet; zero or less turns the time-out off.
    */
   int timeoutCounter = 0;
   static int bitOpCount;
   static int checksumCount;
   static int dispatchCount;
   static int sendCount;
   static int writeBackCount;
   static int readCount;
   static int readLongCount;
   static String[] pendingNames = new String[100];
   static int flagCount;
   static int resetCount;
   static int readIntCount;
   static int checkCount;
   static int wrapCount;
   static int lookupCount;
   static int setupCount;
   static int boolCount;
   static int flushCount;
   static int padCount;
   static int copyCount;
   static int readPacketCount;
   static int pendingCount;
   static int unsignedCount;
   static String[] bufferNames;
   static int stateCode = 0;

   private final int readUnsignedShortLE(int check) throws IOException {
      try {
         ++readIntCount;
         // The first byte read is the high byte, so bytes 1 then 2 give 258.
         int high = this.readUnsignedByte(256);
         // Throws ArithmeticException for check from -10 to 100, where the divisor is 0; readLong
         // passes -14, 101, -23 and 126, all outside that range.
         int unused = 33 % ((check - 45) / 56);
         return this.readUnsignedByte(256) + high * 256;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.O(" + check + ')');
      }
   }

   private final int readUnsignedByte(int check) throws IOException {
      try {
         ++readCount;
         // Any check other than 256 first runs readPacket with a null target.
         if(check != 256) {
            this.readPacket(1, (byte[])null);
         }

         return this.readFlag(false);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.L(" + check + ')');
      }
   }

   final void flushPending(byte check, int idleLimit) throws IOException {
      try {
         ++flagCount;
         if(this.closed) {
            this.writePos = 0;
            this.closed = false;
            // Rewinding to 3 drops every buffered byte, committed or not, before the stored error
            // is reported.
            this.buffer.position = 3;
            throw new IOException(this.errorMessage);
         } else {
            ++this.idleCount;
            if(check > -65) {
               this.hasPendingWrite(-61);
            }

            // Nothing is written until idleCount reaches idleLimit,
            // and a limit of 0 writes on every call.
            if(idleLimit > this.idleCount) {
               return;
            } else {
               // idleCount resets only when something is actually handed on.
               if(this.writePos > 0) {
                  this.idleCount = 0;
                  // Only bytes 0 up to writePos go out; bytes of a packet not yet committed by
                  // writePacketHeader are dropped by the rewind below.
                  this.copyData(this.buffer.buffer, false, this.writePos, 0);
               }

               this.buffer.position = 3;
               this.writePos = 0;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.H(" + check + ',' + idleLimit + ')');
      }
   }

   final int encryptByte(int value, int check) {
      try {
         ++checksumCount;
         // Any other check also writes a frame header without committing it.
         if(check != 9915) {
            this.writePacketHeader(-125);
         }

         // Precedence makes this (value - next inCipher value) & 255, subtracting where
         // writePacketHeader adds; value 10 with cipher value 250 gives 16. inCipher must have
         // been set by initCiphers.
         return -this.inCipher.nextValue(0) + value & 255;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.T(" + value + ',' + check + ')');
      }
   }

   // rounds value up to the next power of two
   static final int smearBits(int value, int check) {
      try {
         ++bitOpCount;
         // The shifts are 1, 2, 4, 8 and 16. 100
         // becomes 99, then 127, and 128 is returned; 64 stays 64, and 0 gives 0. The rounded
         // value is returned only when check is -119 or less.
         --value;
         value |= value >>> 1;
         value |= value >>> 2;
         value |= value >>> 4;
         value |= value >>> 8;
         value |= value >>> 16;
         if(check >= -118) {
            return 65;
         } else {
            // Above 2^30 the smeared value is 0x7FFFFFFF, so the result is Integer.MIN_VALUE;
            // negative inputs other than Integer.MIN_VALUE give 0.
            return 1 + value;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.M(" + value + ',' + check + ')');
      }
   }

   final int readSizedValue(int check, PacketBuffer packet) {
      try {
         // Throws ArithmeticException for check from 21 to 89, where the divisor is 0.
         int unused = 80 % ((55 - check) / 35);
         ++wrapCount;
         packet.position = 0;
         // Returns the packet length read into the array from index 0, or 0 if no full packet is
         // there; check 34 skips readPacket's encryptByte side call.
         return this.readPacket(34, packet.buffer);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.N(" + check + ',' + (packet != null?"{...}":"null") + ')');
      }
   }

   final void writePacketHeader(int check) {
      try {
         ++writeBackCount;
         if(this.outCipher != null) {
            // The opcode sits two bytes past writePos, after the two header slots, and is masked
            // by adding the next outCipher value.
            int opcode = this.buffer.buffer[this.writePos + 2] & 255;
            this.buffer.buffer[2 + this.writePos] = (byte)(this.outCipher.nextValue(0) + opcode);
         }

         // length counts the opcode and payload bytes but not the header.
         int length = this.buffer.position - (this.writePos + 2);
         if(length >= 160) {
            // Lengths of 160 or more take two bytes: 160 plus the high part, then the low byte.
            // For example, 300 becomes 161 and 44, which readPacket turns back into 256 * 1 + 44.
            this.buffer.buffer[this.writePos] = (byte)(160 + length / 256);
            this.buffer.buffer[this.writePos + 1] = (byte)TextureRenderer.bitAnd(length, 255);
            // With flowControl nonzero the long header is overwritten by the one-byte form.
            if(client.flowControl != 0) {
               this.buffer.buffer[this.writePos] = (byte)length;
               --this.buffer.position;
               this.buffer.buffer[this.writePos + 1] = this.buffer.buffer[this.buffer.position];
            }
         } else {
            // A short packet puts its length in the first slot and moves its last byte into the
            // second, shrinking the frame by one. For example, opcode 9 with payload 5, 6 is
            // stored as 3, 6, 9, 5.
            this.buffer.buffer[this.writePos] = (byte)length;
            --this.buffer.position;
            this.buffer.buffer[this.writePos + 1] = this.buffer.buffer[this.buffer.position];
         }

         // Only 3698 commits; any other value leaves writePos where it is, so the next sendPacket
         // starts from the same place.
         if(check != 3698) {
            return;
         } else {
            if(this.timeoutMillis <= 10000) {
               int opcode = 255 & this.buffer.buffer[2 + this.writePos];
               // Statistics are keyed by the opcode byte as stored, after any outCipher value was
               // added, and count the whole frame including its header.
               ScratchTables.opcodeCounts[opcode]++;
               LinkedList.opcodeBytes[opcode] += this.buffer.position - this.writePos;
            }

            // Committing moves writePos to the frame's end, where the next header will go.
            this.writePos = this.buffer.position;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.G(" + check + ')');
      }
   }

   int pollStatus(int check) throws IOException {
      try {
         if(check != -5155) {
            // readPacket passes check - 5189, which is -5155 when readPacket itself gets 34.
            stateCode = 118;
         }

         ++padCount;
         return 0;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.D(" + check + ')');
      }
   }

   final void initCiphers(int check, int[] seed) {
      try {
         ++setupCount;
         if(check != 5781) {
            return;
         } else {
            // Both ciphers are built from the same seed array.
            this.inCipher = new SeededRandom(seed);
            this.outCipher = new SeededRandom(seed);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.S(" + check + ',' + (seed != null?"{...}":"null") + ')');
      }
   }

   final long readLong(byte check) throws IOException {
      try {
         ++readLongCount;
         if(check < 111) {
            // A negative timeoutCounter turns off the time-out test in readPacket, which acts only
            // on a positive value.
            this.timeoutCounter = -13;
         }

         // With shifts of 48, 32, 16 and 0, the first 16-bit read
         // becomes the highest part of the result.
         long value = ((long)this.readUnsignedShortLE(-14) << 48) + ((long)this.readUnsignedShortLE(101) << 32) + (((long)this.readUnsignedShortLE(-23) << 16) + (long)this.readUnsignedShortLE(126));
         return value;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.R(" + check + ')');
      }
   }

   static final int internString(String name, int start) {
      int flowControl = client.flowControl;

      try {
         ++lookupCount;
         // "na" in any letter case maps to index 0 without touching the table.
         if(name.equalsIgnoreCase("na")) {
            return 0;
         }

         // Only entries from start up to Sorter.lastStatus are searched, ignoring case, so a name
         // stored before start is appended again.
         int index = start;
         boolean checkBound = flowControl == 0;

         while(true) {
            if(checkBound) {
               // not found: append it to the table
               if(index >= Sorter.lastStatus) {
                  ErrorReporter.strings[Sorter.lastStatus++] = name;
                  return Sorter.lastStatus - 1;
               }

               checkBound = false;
               continue;
            }

            if(ErrorReporter.strings[index].equalsIgnoreCase(name)) {
               return index;
            }

            ++index;
            checkBound = true;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.K(" + (name != null?"{...}":"null") + ',' + start + ')');
      }
   }

   private final int readPacket(int check, byte[] target) {
      try {
         ++readPacketCount;

         try {
            ++this.readTimeouts;
            // Each time-out doubles timeoutCounter without resetting readTimeouts.
            if(this.timeoutCounter > 0 && this.readTimeouts > this.timeoutCounter) {
               this.errorMessage = "time-out";
               this.closed = true;
               this.timeoutCounter += this.timeoutCounter;
               return 0;
            } else {
               // Two bytes must be available before the prefix is read, which is enough for either
               // header form; a first byte of 160 or more combines with the second as in
               // writePacketHeader.
               if(this.pendingLength == 0 && this.pollStatus(-5155) >= 2) {
                  this.pendingLength = this.readFlag(false);
                  if(this.pendingLength >= 160) {
                     this.pendingLength = 256 * (-160 + this.pendingLength) + this.readFlag(false);
                  }
               }

               // The body is read only once pollStatus reports the whole pendingLength; until then
               // 0 is returned and pendingLength is kept for the next call.
               if(this.pendingLength > 0 && this.pollStatus(check - 5189) >= this.pendingLength) {
                  // A long-form packet has no moved byte and is read
                  // straight into place.
                  if(this.pendingLength >= 160) {
                     this.readPacketFully(-119, this.pendingLength, target);
                     if(client.flowControl == 0) {
                        int length = this.pendingLength;
                        this.pendingLength = 0;
                        this.readTimeouts = 0;
                        return length;
                     }
                  }

                  // The moved byte arrives first and goes to the last slot; a one-byte packet is
                  // just its opcode.
                  target[this.pendingLength - 1] = (byte)this.readFlag(false);
                  if(this.pendingLength > 1) {
                     // The remaining bytes fill target from index 0, restoring the order the
                     // packet had before writePacketHeader moved its last byte.
                     this.readPacketFully(-121, -1 + this.pendingLength, target);
                  }

                  int length = this.pendingLength;
                  this.pendingLength = 0;
                  this.readTimeouts = 0;
                  return length;
               } else {
                  if(check != 34) {
                     this.encryptByte(10, 54);
                  }

                  return 0;
               }
            }
         } catch (IOException e) {
            // An I/O failure is not thrown here; it is stored for the next flushPending to report.
            this.closed = true;
            this.errorMessage = e.getMessage();
            return 0;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.Q(" + check + ',' + (target != null?"{...}":"null") + ')');
      }
   }

   private final void readPacketFully(int check, int length, byte[] target) throws IOException {
      try {
         ++pendingCount;
         // Check -71 makes dispatchRaw return at once without clearing inCipher.
         this.dispatchRaw(0, length, (byte)-71, target);
         if(check < -90) {
            return;
         } else {
            toUnsignedByte((byte)73, (byte)33);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.V(" + check + ',' + length + ',' + (target != null?"{...}":"null") + ')');
      }
   }

   final void sendPacket(int offset, int opcode) {
      try {
         // With timeoutMillis 5000, this flushes past 4000 committed
         // bytes so a new packet still fits.
         if(this.writePos > this.timeoutMillis * 4 / 5) {
            try {
               // A failed flush is recorded in closed and errorMessage instead of being thrown,
               // and the packet is still started.
               this.flushPending((byte)-78, 0);
            } catch (IOException e) {
               this.closed = true;
               this.errorMessage = e.getMessage();
            }
         }

         ++sendCount;
         // The offset is relative to writePos, so a new packet begins after every committed frame.
         this.buffer.position = offset + this.writePos;
         this.buffer.putByte(offset ^ 114, opcode);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.J(" + offset + ',' + opcode + ')');
      }
   }

   final void flushBuffer(int check) throws IOException {
      try {
         // The current frame is always committed; only check -1 also flushes, and idleLimit 0
         // makes that flush write at once.
         this.writePacketHeader(3698);
         if(check != -1) {
            return;
         }

         ++flushCount;
         this.flushPending((byte)-123, 0);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.P(" + check + ')');
      }
   }

   final boolean hasPendingWrite(int check) {
      try {
         if(check < 48) {
            this.hasPendingWrite(-31);
         }

         ++checkCount;
         return this.writePos > 0;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.I(" + check + ')');
      }
   }

   void dispatchRaw(int offset, int length, byte check, byte[] data) throws IOException {
      try {
         ++dispatchCount;
         // Any check other than -71 drops inCipher through clearInCipher(112).
         if(check == -71) {
            return;
         }

         this.clearInCipher(112);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.C(" + offset + ',' + length + ',' + check + ',' + (data != null?"{...}":"null") + ')');
      }
   }

   int readFlag(boolean reset) throws IOException {
      try {
         ++boolCount;
         if(reset) {
            this.pendingLength = -83;
         }

         return 0;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.A(" + reset + ')');
      }
   }

   void copyData(byte[] data, boolean clear, int length, int offset) throws IOException {
      try {
         if(clear) {
            bufferNames = null;
         }

         ++copyCount;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.B(" + (data != null?"{...}":"null") + ',' + clear + ',' + length + ',' + offset + ')');
      }
   }

   void clearInCipher(int check) {
      try {
         // Every check except 250 drops inCipher.
         if(check != 250) {
            this.inCipher = null;
         }

         ++resetCount;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.E(" + check + ')');
      }
   }

   public ProtocolStream() {
      this.writePos = 0;
      this.pendingLength = 0;
      this.closed = false;
      this.readTimeouts = 0;
      this.idleCount = 0;
      this.errorMessage = "";

      try {
         this.buffer = new PacketBuffer(this.timeoutMillis);
         // Position 3 is just past the two header slots and the opcode slot of the first frame at
         // writePos 0.
         this.buffer.position = 3;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.<init>()");
      }
   }

   static final int toUnsignedByte(byte check, byte value) {
      try {
         ++unsignedCount;
         if(check <= 104) {
            pendingNames = null;
         }

         // Masks to 0..255, so -1 gives 255; checks of 104 or less also clear pendingNames.
         return value & 255;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "o.U(" + check + ',' + value + ')');
      }
   }
}
