/**
 * The form a character of a name is compared in: lower case, accents folded, and the
 * separators (space, no-break space, underscore, hyphen) all one underscore. Returns 0 for a
 * character that has no place in a name.
 */
final class CharMapper {
	// the plain letters of ExtraCharTable.chars, in its order
	private static final String PLAIN = "aaaaaeeeeiiiiooooouuuucny";

	/**
	 * Lower-casing comes after the separator test and before the letter tests.
	 */
	static final char map(boolean check, char c) {
		if (SeededRandom.isValidUsernameChar((byte) -116, c))
			return '_';
		// Lower-casing first lets upper-case accented letters fold too.
		c = Character.toLowerCase(c);
		if (c >= 'a' && c <= 'z' || c >= '0' && c <= '9')
			return c;
		// Accented letters fold by position, so index i of ExtraCharTable.chars gives PLAIN's i-th
		// letter; both hold 25.
		int index = new String(ExtraCharTable.chars).indexOf(c);
		return index < 0 ? 0 : PLAIN.charAt(index);
	}
}
