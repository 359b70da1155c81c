/**
 * The unchecked exception that ErrorWrapper.wrap throws: the cause and the trail of places it
 * passed through, innermost first.
 */
final class CharTable2 extends RuntimeException {
	/**
	 * getMessage returns this trail, not the cause's own message.
	 */
	String message;
	static int[] itemValues;
	static int[] entityLevels;
	static int bonusCount;
	// characters allowed in a name beside letters and digits
	static char[] chars = { '\u00a0', ' ', '_', '-' };

	/**
	 * The cause stays reachable through getCause, which StackTraceFormatter unwraps.
	 */
	CharTable2(Throwable cause, String message) {
		super(cause);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
