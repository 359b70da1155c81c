/**
 * client.login opens seedFile on uid.dat only once, then reuses it for later logins.
 */
final class ScratchTables {
	static byte[] textData;
	static int[] opcodeCounts = new int[256];
	static ByteStore seedFile;
	static String[] entityActions;
	static String[] sequenceNames;
	static String[] sceneryDescriptions;
}
