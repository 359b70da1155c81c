/*
 * Opens the applet through AppletHost against a ContentServer on ports 18030 and 18031, caching
 * into a temporary folder, and waits for loaded. The logo's width shows that content arrived. The
 * timeout ends a load that never finishes, and the server is closed whatever happens.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The host starts the applet on a code base that the content server stand-in serves. */
public class StartTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 60000)
	public void appletLoadsAndDrawsFrames() throws Exception {
		ContentServer server = new ContentServer(new File("content"), 18030, 18031);
		try {
			client applet = (client) AppletHost.open(new String[] { "codebase=http://localhost:18030/", "cache=" + folder.getRoot() });
			while (!applet.loaded)
				Thread.sleep(50);
			assertEquals(200, applet.logo.getWidth(null));
			applet.destroy();
			((Frame) applet.getParent()).dispose();
		} finally {
			server.close();
		}
	}
}
