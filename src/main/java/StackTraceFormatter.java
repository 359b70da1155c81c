/**
 * One line of text for an error report: the exception and the frames it came through.
 */
final class StackTraceFormatter {
	static int cachedMapCount;

	static final String format(int check, Throwable t) {
		String text = "";
		// Only one level of wrapping is unpacked, and its trail comes first.
		if (t instanceof CharTable2) {
			CharTable2 wrapped = (CharTable2) t;
			text = wrapped.message + " | ";
			t = wrapped.getCause();
		}
		text += t;
		StackTraceElement[] frames = t.getStackTrace();
		// Each frame is written as class.method:line, separated by spaces.
		for (int i = 0; i < frames.length; i++)
			text += " " + frames[i].getClassName() + "." + frames[i].getMethodName() + ":" + frames[i].getLineNumber();
		// Newlines become spaces so the report stays one line.
		return text.replace('\n', ' ');
	}
}
