/*
 * Each socket or URL request runs on its own daemon thread, so a pending one never keeps the JVM
 * alive. Callers poll the returned Node until its state leaves 0, as client.login does every 50
 * ms, and only then read its value.
 */
import java.applet.Applet;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.net.Socket;
import java.net.URL;

/**
 * Opens streams, sockets and threads for the applet without blocking the caller: each open
 * answers at once with a Node that a worker thread fills, value first and then state (0 pending,
 * 1 ready, 2 failed).
 */
final class ConnectionFactory implements Runnable {
	Applet applet;
	EventQueue eventQueue;
	private Node request;
	private int kind;
	private Object[] arguments;

	/**
	 * If the system event queue cannot be reached, eventQueue is left null.
	 */
	ConnectionFactory(Applet applet) {
		this.applet = applet;
		try {
			eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		} catch (Throwable t) {
			eventQueue = null;
		}
	}

	/**
	 * A worker instance carries one request: kind 0 is a URL stream, and any other kind is a
	 * socket.
	 */
	private ConnectionFactory(int kind, Node request, Object[] arguments) {
		this.kind = kind;
		this.request = request;
		this.arguments = arguments;
	}

	private static Node start(int kind, Object... arguments) {
		Node node = new Node();
		Thread thread = new Thread(new ConnectionFactory(kind, node, arguments));
		thread.setDaemon(true);
		thread.start();
		return node;
	}

	final Node open(URL url, int timeout) {
		return start(0, url, timeout);
	}

	final Node open(byte check, int port, String host) {
		return start(1, host, port);
	}

	/**
	 * The task's thread is already running when the Node is returned, so the Node is ready (state
	 * 1) at once.
	 */
	final Node open(int priority, boolean check, Runnable task) {
		Node node = new Node();
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.setPriority(priority);
		thread.start();
		node.value = thread;
		node.state = 1;
		return node;
	}

	final ValueHandler getValueHandler(int check) {
		try {
			return (ValueHandler) Class.forName("SoundDevice").newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	public final void run() {
		try {
			if (kind == 0) {
				java.net.URLConnection connection = ((URL) arguments[0]).openConnection();
				// The same timeout, in milliseconds, bounds both the connect and each read.
				connection.setConnectTimeout((Integer) arguments[1]);
				connection.setReadTimeout((Integer) arguments[1]);
				request.value = new DataInputStream(connection.getInputStream());
			} else {
				request.value = new Socket((String) arguments[0], (Integer) arguments[1]);
			}
			request.state = 1;
		} catch (Exception e) {
			// Any exception, such as an unknown host or a timeout, marks the request failed and
			// leaves its value unset.
			request.state = 2;
		}
	}
}
