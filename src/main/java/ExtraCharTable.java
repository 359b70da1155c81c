final class ExtraCharTable {
	/**
	 * ByteBuffers.deliver uses this as both the image width and the scan length.
	 */
	static int width;
	// accented letters allowed in a name; CharMapper folds them
	static char[] chars = "\u00e0\u00e1\u00e2\u00e4\u00e3\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f2\u00f3\u00f4\u00f6\u00f5\u00f9\u00fa\u00fb\u00fc\u00e7\u00f1\u00ff".toCharArray();
}
