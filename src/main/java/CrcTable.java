/**
 * The CRC-32 table (polynomial 0xEDB88320) that ItemBankPanel.computeCrc folds bytes through.
 */
final class CrcTable {
	static int[] values = new int[256];

	static {
		for (int i = 0; i < 256; i++) {
			int crc = i;
			// This is the reflected form: shift right, and xor the polynomial when the low bit was
			// set.
			for (int bit = 0; bit < 8; bit++)
				crc = (crc & 1) != 0 ? crc >>> 1 ^ 0xedb88320 : crc >>> 1;
			values[i] = crc;
		}
	}
}
