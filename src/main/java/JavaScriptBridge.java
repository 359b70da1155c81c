/*
 * Calls the named JavaScript function with no arguments on the applet's browser window and returns
 * its result, or returns null unless check is 15757.
 */
import java.applet.Applet;

import netscape.javascript.JSObject;

final class JavaScriptBridge {
    static final Object callJsMethod(int check, String method, Applet applet) throws Throwable {
        try {
            if (check != 15757) {
                return null;
            } else {
                return JSObject.getWindow(applet).call(method, null);
            }
        } catch (RuntimeException e) {
            throw e;
        }
    }
}
