/**
 * Keeps one entry's archive, path, file count, size, id, length, key name and offset, all set
 * together by initialize. It also builds a reflected CRC-64 lookup table once when the class
 * loads. decodeBytes passes its data, name and index to EntryList.extract and returns whatever
 * that yields. initialize makes the same kind of call with null data and name when reset is true.
 */
final class ListEntry {
   int kind;
   int id;
   int length;
   private static long[] crcTable = new long[256];
   String keyName = null;
   static int initCount;
   static int copyCount;
   int offset;
   int fileCount;
   int fileSize;
   String filePath;
   String archive = null;
   static int tableCount;
   static String[] names;
   static int[] tempBuffer;

   static final byte[] decodeBytes(byte[] data, boolean valid, int index, String name) {
      try {
         ++copyCount;
         if(!valid) {
            decodeBytes((byte[])null, false, 40, (String)null);
         }

         // The null array and -114 are fixed arguments; only data, name and index come from the
         // caller.
         return EntryList.extract(data, name, (byte[])null, -114, index);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "oa.B(" + (data != null?"{...}":"null") + ',' + valid + ',' + index + ',' + (name != null?"{...}":"null") + ')');
      }
   }

   final void initialize(String archive, int kind, String label, String filePath, int fileCount, int fileSize, boolean reset, String caption, int id, int length, String keyName, int offset) {
      try {
         this.kind = kind;
         this.archive = archive;
         this.fileSize = fileSize;
         this.fileCount = fileCount;
         this.id = id;
         this.length = length;
         this.filePath = filePath;
         this.keyName = keyName;
         ++initCount;
         if(reset) {
            // This call runs before offset is stored. If it throws, offset keeps its old value
            // while the fields above are already replaced.
            decodeBytes((byte[])null, true, 18, (String)null);
         }

         this.offset = offset;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "oa.A(" + (archive != null?"{...}":"null") + ',' + kind + ',' + (label != null?"{...}":"null") + ',' + (filePath != null?"{...}":"null") + ',' + fileCount + ',' + fileSize + ',' + reset + ',' + (caption != null?"{...}":"null") + ',' + id + ',' + length + ',' + (keyName != null?"{...}":"null") + ',' + offset + ')');
      }
   }

   static {
      // Builds the 256-entry reflected CRC-64 table for polynomial 0xc96c5795d7870f42. The loops
      // run index 0 to 255 with 8 bit steps each.
      // Entry 0 stays 0.
      for(int index = 0; index < 256; ++index) {
         // Each table entry starts as its own index and is shifted right once per bit, eight
         // times.
         long value = (long)index;

         for(int bit = 0; bit < 8; ++bit) {
            if((value & 1L) == 1L) {
               // A set low bit folds in the polynomial after the shift. For index 1 the first step
               // yields the polynomial itself, whose low bit is clear, so the next step only
               // shifts.
               value = value >>> 1 ^ 0xc96c5795d7870f42L;
            } else {
               value >>>= 1;
            }
         }

         crcTable[index] = value;
      }

   }
    static String[] abilityDescriptions;
    static int viewMinY;
}
