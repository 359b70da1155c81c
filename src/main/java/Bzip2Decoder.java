/*
 * Allocates fixed-size work arrays for decoding once per instance, and provides a static routine
 * that appends a 24-byte seed to a PacketBuffer. readSeed takes the seed from
 * ScratchTables.seedFile. It falls back to 24 bytes of -1 when the read fails or yields only
 * zeros. When no seed file is open, it writes the zero-filled array unchanged.
 */
import java.io.IOException;

final class Bzip2Decoder {
   int blockSize;
   boolean[] inUse = new boolean[256];
   int origPtr;
   int bytesWritten;
   int[] blockCounts;
   byte[] blockData;
   int state;
   int groupCount;
   byte[] selectors;
   int nblockMax;
   int runLength;
   byte[] outputBuffer;
   boolean[] inUseGroups;
   int[] cumulative;
   int[] selectorList;
   byte[] blockBytes;
   byte blockMode;
   int bitPos;
   byte[] inputBuffer;
   static int decodeCount;
   int bytesRead;
   int nextOut;
   byte[] mtfBuffer;
   int[][] lenTable = new int[6][258];
   int[][] perm;
   int[] limit;
   int[][] base;
   byte[][] len;
   int bitCount = 0;
   int blockEnd;
   int mtfPos;
   int currentPos;
   static String[] errors;
   int outputPos;
   static int blockCounter;
   static byte[] scratch;
   static int instanceCount = 0;

   /**
    * Every call is counted in blockCounter, but only a check of 16034 goes on to read and write
    * the seed.
    */
   static final void readSeed(int check, PacketBuffer out) {
      int flowControl = client.flowControl;

      try {
         ++blockCounter;
         if(check != 16034) {
            return;
         }

         byte[] seed = new byte[24];
         if(ScratchTables.seedFile != null) {
            try {
               ScratchTables.seedFile.seek(0L, (byte)113);
               ScratchTables.seedFile.read(-1, seed);

               int index = 0;
               // With flowControl nonzero the scan passes every byte, so the seed always ends up
               // replaced by -1 bytes.
               while(index < 24 && (seed[index] == 0 || flowControl != 0)) {
                  ++index;
               }

               // a seed of only zero bytes counts as unreadable
               if(index >= 24) {
                  throw new IOException();
               }
            } catch (Exception e) {
               // This catch handles any exception from seek or read, as well as the all-zero case,
               // and gives 24 bytes of -1.
               for(int index = 0; index < 24; ++index) {
                  seed[index] = -1;
               }
            }
         }

         // Every path past the check writes exactly 24 bytes.
         out.putBytes(seed, 0, 24, (byte)17);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "t.A(" + check + ',' + (out != null?"{...}":"null") + ')');
      }
   }

   /**
    * Every buffer is created here at a fixed size, and state starts at 0.
    */
   Bzip2Decoder() {
      this.blockCounts = new int[257];
      this.blockData = new byte[18002];
      this.selectorList = new int[16];
      this.cumulative = new int[256];
      this.perm = new int[6][258];
      this.blockBytes = new byte[4096];
      this.state = 0;
      this.inUseGroups = new boolean[16];
      this.outputBuffer = new byte[18002];
      this.mtfBuffer = new byte[256];
      this.base = new int[6][258];
      this.limit = new int[6];
      this.len = new byte[6][258];
   }
}
