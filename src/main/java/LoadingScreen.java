/**
 * The loading bar, drawn by the applet that TextureRenderer.loader holds.
 */
final class LoadingScreen {

	/**
	 * Shows the bar at percent. An empty text names the file being loaded (ErrorReporter.lastError);
	 * any other text is followed by that name.
	 */
	static final void drawProgress(String text, byte check, int percent) {
		// Nothing shows before client.init sets the loader. For example, "" at 40 with lastError
		// "maps" gives "Loading maps - 40%".
		if (TextureRenderer.loader != null)
			TextureRenderer.loader.drawLoading(text.length() == 0 ? "Loading " + ErrorReporter.lastError + " - " + percent + "%" : text + ErrorReporter.lastError, percent);
	}
}
