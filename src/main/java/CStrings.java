/**
 * Reads a zero-terminated string from ScratchTables.textData, starting at the shared
 * Cursor.position, turning each byte into one char. On return the cursor sits just past the
 * terminator.
 */
final class CStrings {
   static int readCount;
   static int[] charTable;

   static final String readString(int mode) {
      int flowControl = client.flowControl;

      try {
         ++readCount;
         String text = "";
         boolean checkEnd = flowControl == 0;

         while(true) {
            // With mode nonzero the terminator yields null and the cursor stays on it. With
            // flowControl nonzero the first byte is appended without a terminator check.
            if(checkEnd) {
               // a zero byte terminates the string
               if(ScratchTables.textData[Cursor.position] == 0) {
                  if(mode != 0) {
                     return null;
                  }

                  ++Cursor.position;
                  return text;
               }

               checkEnd = false;
               continue;
            }

            // A negative byte such as -1 becomes char 0xFFFF, not 0xFF.
            text = text + (char)ScratchTables.textData[Cursor.position++];
            checkEnd = true;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "r.A(" + mode + ')');
      }
   }
}
