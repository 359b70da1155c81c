import java.applet.Applet;

/**
 * The applet shell. (skeleton)
 */
class DrawingCanvas extends Applet {
	static int audioPriority;
	static byte[] glyphData;
	static int integrityFlag;
	static int[] sceneryModelIds;
	static ResourceCodec resourceCodec;

	final void startThread(int priority, Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.setPriority(priority);
		thread.start();
	}
}
