/**
 * The sound pump: a thread that keeps both output lines fed.
 */
final class ResourceCache implements Runnable {
	static ResourceCache instance;
	static String[] itemActions;
	static int[] itemFlags;
	LineBase[] lines = new LineBase[2];
	ConnectionFactory factory;

	public final void run() {
		for (;;) {
			// Only two slots exist, matching the size of lines.
			for (int slot = 0; slot < 2; slot++) {
				LineBase line = lines[slot];
				try {
					if (line != null)
						line.pump();
				} catch (Exception e) {
					// A failing line is reported and dropped, and the other line keeps playing.
					ErrorReporter.reportError("sound", e, 0);
					lines[slot] = null;
				}
			}
			// Each round waits 10 ms before feeding the lines again.
			Chain.sleepFor(false, 10L);
		}
	}
}
