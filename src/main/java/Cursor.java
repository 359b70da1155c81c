/**
 * client.loadFonts sets offset to 6840, which is 8 fonts × 95 headers × 9 bytes.
 */
final class Cursor {
	static int position;
	static int offset;
	static int chunkCacheCount;
	static int[] x;
}
