/**
 * Fills an int range with zeros and copies a byte range. Each main loop moves eight elements per
 * pass, and a tail loop handles the last zero to seven one at a time.
 */
final class ArrayUtil {

	static final void clearInts(final int[] values, int start, final int count) {
		// Subtracting 7 keeps start + 7 below the end inside the unrolled loop. For example, start
		// 0 and count 20 clear 0..15 there and 16..19 in the tail loop.
		int limit = (start + count) - 7;
		for (/**/; start < limit; values[start++] = 0) {
			values[start++] = 0;
			values[start++] = 0;
			values[start++] = 0;
			values[start++] = 0;
			values[start++] = 0;
			values[start++] = 0;
			values[start++] = 0;
		}
		limit += 7;
		for (/**/; start < limit; values[start++] = 0) {
			/* do-nothing */
		}
	}

	static final void copyBytes(final byte[] src, int srcPos, final byte[] dst, int dstPos, final int length) {

		if (src == dst) {
			if (srcPos == dstPos) {
				return;
			}
			// Only a same-array copy to a later, overlapping position runs backwards, so each
			// source byte is read before it is overwritten. For example, srcPos 0, dstPos 3 and
			// length 10 copy indices 9 down to 0.
			if (dstPos > srcPos && dstPos < srcPos + length) {
				// Reverse copy
				int i = srcPos + length - 1;
				int j = dstPos + length - 1;
				// k is srcPos + 7, so the unrolled loop never reads below srcPos, and the tail
				// loop stops at srcPos itself.
				final int k = (i - (length - 1)) + 7;
				for (/**/; i >= k; dst[j--] = src[i--]) {
					dst[j--] = src[i--];
					dst[j--] = src[i--];
					dst[j--] = src[i--];
					dst[j--] = src[i--];
					dst[j--] = src[i--];
					dst[j--] = src[i--];
					dst[j--] = src[i--];
				}
				for (/**/; i >= k - 7; dst[j--] = src[i--]) {
					/* do-nothing */
				}
				return;
			}
		}
		int limit = length + srcPos - 7;
		for (/**/; srcPos < limit; dst[dstPos++] = src[srcPos++]) {
			dst[dstPos++] = src[srcPos++];
			dst[dstPos++] = src[srcPos++];
			dst[dstPos++] = src[srcPos++];
			dst[dstPos++] = src[srcPos++];
			dst[dstPos++] = src[srcPos++];
			dst[dstPos++] = src[srcPos++];
			dst[dstPos++] = src[srcPos++];
		}

		limit += 7;
		for (/**/; srcPos < limit; dst[dstPos++] = src[srcPos++]) {
			/* do-nothing */
		}
	}
}
