/**
 * Builds charIndex once in the static initializer: each code 0-255 maps to nine times its position
 * in the key string, and codes not found use position 74, so 'A' gives 0 and 'B' gives 9. readInt
 * reads a 4-byte value at the shared BlockCache.position, advances it by 4, and turns any value
 * above reference into 99999999 minus that value.
 */
final class CharTable {

    static int[] charIndex = new int[256];
    static String names[];
    static int[] offsets;
    static int[] scratch;
    static int[][] tables;
    static int seedValue = 114;
    static int readCalls;

    final static int readInt(int reference) {
        try {
            readCalls++;

            int currentValue = ResourceCodec.readInt(BlockCache.position, 2, ArchiveIndex.dataBuffer);

            BlockCache.position += 4;

            if (reference < currentValue) {
                currentValue = 99999999 + -currentValue;
            }

            return currentValue;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ba.A(" + reference + ')');
        }
    }

    static {

        String keyString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\243$%^&*()-_=+[{]};:'@#~,<.>/?\\| ";
        for (int i = 0; i < 256; i++) {
            int idx = keyString.indexOf(i);
            if (idx == 0xffffffff) {
                idx = 74;
            }
            charIndex[i] = idx * 9;
        }
    }
    static String[] boundarySecondActions;
}
