import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the browser (not part of the client): opens a window, gives the applet an
 * AppletStub with the code base and the parameters from the command line, then calls init() and
 * start() as a page would.
 *
 * java --limit-modules java.se -cp target/classes:target/lib/* AppletHost codebase=http://localhost:8080/ name=value ...
 * (width and height size the applet, default 512 x 346; every pair is an applet parameter)
 */
public class AppletHost implements AppletStub {
	private final Map<String, String> parameters = new HashMap<String, String>();
	private final Applet applet;

	public static void main(String[] args) throws Exception {
		open(args);
	}

	static Applet open(String[] args) throws Exception {
		final AppletHost host = new AppletHost(args);
		final Frame frame = new Frame("client");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				host.applet.stop();
				host.applet.destroy();
				System.exit(0);
			}
		});
		host.applet.setStub(host);
		host.applet.setPreferredSize(new Dimension(Integer.parseInt(host.parameter("width", "512")), Integer.parseInt(host.parameter("height", "346"))));
		frame.add(host.applet);
		frame.pack();
		frame.setVisible(true);
		host.applet.init();
		host.applet.start();
		return host.applet;
	}

	private AppletHost(String[] args) {
		for (String arg : args)
			parameters.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
		applet = new client();
	}

	private String parameter(String name, String otherwise) {
		return parameters.containsKey(name) ? parameters.get(name) : otherwise;
	}

	/**
	 * This is always true here, whereas a browser reports an applet as active only between its
	 * start and stop.
	 */
	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return getCodeBase();
	}

	public URL getCodeBase() {
		try {
			return new URL(parameter("codebase", "http://localhost:8080/"));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public AppletContext getAppletContext() {
		// This is null here, whereas a browser gives each applet a context.
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
