package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the page's script object that a browser hands an applet: its window logs each
 * function the applet calls on it.
 */
public class JSObject {

	public static JSObject getWindow(Applet applet) {
		return new JSObject();
	}

	public Object call(String method, Object[] arguments) {
		System.out.println("page: " + method + "()");
		// Unlike the real JSObject.call, which runs the page's script function and returns its
		// result, this ignores the arguments and always returns null.
		return null;
	}
}
