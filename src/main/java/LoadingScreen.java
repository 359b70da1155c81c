/**
 * The loading bar. (skeleton)
 */
final class LoadingScreen {

	static final void drawProgress(String text, byte check, int percent) {
	}
}
