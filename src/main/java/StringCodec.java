/**
 * Turns CP-1252 bytes into a String, the inverse of PacketBuffer.encodeString.
 */
final class StringCodec {

	static final String decode(byte[] data, int start, int length, byte check) {
		char[] chars = new char[length];
		int count = 0;
		for (int i = 0; i < length; i++) {
			int b = data[start + i] & 0xff;
			// Zero bytes are dropped, so the result can be shorter than length.
			if (b == 0)
				continue;
			// Bytes 128 to 159 go through the table, and unmapped ones become '?'.
			if (b >= 128 && b < 160) {
				char c = SeededRandom.cp1252Chars[b - 128];
				chars[count++] = c == 0 ? '?' : c;
			} else
				chars[count++] = (char) b;
		}
		return new String(chars, 0, count);
	}
}
