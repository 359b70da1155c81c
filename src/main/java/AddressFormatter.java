/**
 * Reads values at the shared cursor BlockCache.position in ArchiveIndex.dataBuffer, formats a
 * packed int as four dotted decimal fields, and hands a byte array to ItemBankPanel.computeCrc.
 * Each method returns a fixed value (-23, null or -83) when its mode or flag argument is not the
 * expected one.
 */
final class AddressFormatter {

	static int baseValue = 114;
	static String[] labels = new String[200];
	static int lastIndex;
	static int formatCalls;
	static int decodeCount;
	static boolean ready;

	static int cache[];

	final static int readSmall(int mode) {
		try {
			decodeCount++;

			int currentPos = BlockCache.position;

			int uvalue = ErrorReporter.readUnsignedShort(currentPos, ArchiveIndex.dataBuffer, (byte) 13);

			// The cursor moves by two even when -23 is returned, so the value is consumed either
			// way.
			BlockCache.position += 2;

			if (mode != 2) {
				return -23;
			}

			return uvalue;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "bb.B(" + mode + ')');
		}
	}

	final static String formatAddress(int address, int check) {
		try {
			formatCalls++;
			if (check != -2834) {
				return null;
			}

			return new StringBuffer(String.valueOf(address >> 24 & 0xff)).append(".").append((address & 0xffa9d2) >> 16).append(".").append((address & 0xff64) >> 8).append(".").append(address & 0xff).toString();
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("bb.A(").append(address).append(',').append(check).append(')').toString());
		}
	}

	static int packetCount;
	static int pending;

	static final int readPacket(boolean flag, int noneFlag, byte[] packetBuf) {
		try {
			packetCount++;
			if (!flag) {
				return -83;
			}

			return ItemBankPanel.computeCrc((byte) -127, 0, noneFlag, packetBuf);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "bb.C(" + flag + ',' + noneFlag + ',' + (packetBuf != null ? "{...}" : "null") + ')');
		}
	}
	static int sceneryCount;
	static int[] abilityTypes;
}
