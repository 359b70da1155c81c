/**
 * Holds two static helpers: one derives a negative int from three coordinates divided by 8, and
 * one unpacks data behind a six-byte header.
 */
final class PackedData {

	static String[] labels;

	static int hashCalls;

	static int[] buffer;

	static int unpackCalls;

	static int ticks = 0;

	static final int computeOffset(final int key, final int x, final int y, final int z) {
		try {
			if (key != 261744264) {
				unpack(false, 40, null);
			}
			hashCalls++;
			// Integer division truncates toward zero. For example, x 16, y 8 and z 24 give -64 -
			// 1024 - 1 - 3 = -1092.
			return (-(x / 8 * 32) + -(1024 * (y / 8)) - 1) - z / 8;
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(
					cause, "hb.A(" + key + ',' + x + ',' + y + ',' + z + ')');
		}
	}

	static final byte[] unpack(final boolean verbose, final int check, final byte[] data) {
		try {
			unpackCalls++;
			// Bytes 0..2
			// form a big-endian 24-bit length for the output.
			final int expected = ((data[2] & 0xff) + ((data[1] << 8 & 0xff00)
					+ (data[0] << 16 & 0xff0000)));
			// Bytes 3..5 form a second big-endian 24-bit value,
			// which is passed to decompress as the input length.
			final int checksum = ((0xff & data[5]) + (0xff0000 & data[3] << 16)
					+ ((0xff & data[4]) << 8));
			// The header is read before this test, so data shorter than six bytes throws even when
			// check is not -234.
			if (check != -234) {
				return null;
			}
			// Equal values mean the body is stored as is. The result is everything after the
			// six-byte header, sized by data.length rather than by the header.
			if (checksum == expected) {
				final byte[] out = new byte[-6 + data.length];
				ArrayUtil.copyBytes(data, 6, out, 0, out.length);
				return out;
			}
			if (verbose) {
				LoadingScreen.drawProgress("Unpacking ", (byte) 113, 0);
			}
			// Otherwise the body starting at byte 6 is decompressed into a buffer of exactly the
			// first header length.
			final byte[] out = new byte[expected];
			Decoder.decompress(out, expected, data, checksum, 6);
			return out;
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(
					cause,
					("hb.B("
							+ verbose + ',' + check + ','
								+ (data != null ? "{...}" : "null") + ')'));
		}
	}

}
