/**
 * Holds a byte array together with its offset, a length, a second index and a completion flag.
 */
final class PacketChunk extends BaseWidget {
   int length;
   int index2;
   int offset;
   byte[] data;
   boolean complete;

   PacketChunk(int offset, byte[] data, int index2, int length) {
      this.offset = offset;
      this.data = data;
      this.index2 = index2;
      this.length = length;
   }
}
