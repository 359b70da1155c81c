/*
 * Reads big-endian shorts and reports errors: reportError joins a stack trace and a message,
 * prints the result, and percent-escapes it. It then sends the text as a query to clienterror.ws
 * beside the applet's code base and waits for the request to finish.
 */
import java.io.DataInputStream;
import java.net.URL;

final class ErrorReporter
{

	static final int readUnsignedShort(int offset, byte data[], byte dummy)
	{
		try
		{
			readCount++;
			if(dummy < 4)
				strings = null;
			// Big-endian unsigned: bytes 0x01 0x02 give 258, so the range is 0 to 65535.
			return ((data[offset] & 0xff) << 8) + (data[offset + 1] & 0xff);
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "da.A(" + offset + ',' + (data != null ? "{...}" : "null") + ',' + dummy + ')');
		}
	}

	static final void reportError(String message, Throwable t, int dummy)
	{
		int flag = client.controlFlag;
		errorCount++;
		try {
		String text = "";
		if (t != null)
			text = StackTraceFormatter.format(-127, t);
		if (dummy != 0)
			return;
		if (message != null)
		{
			if (t != null)
				text = text + " | ";
			text = text + message;
		}
		Model.printError((byte)101, text);
		// These characters are escaped because the text is placed in a URL query string.
		text = ImageFeed.replaceAll(":", (byte)-125, "%3a", text);
		text = ImageFeed.replaceAll("@", (byte)-125, "%40", text);
		text = ImageFeed.replaceAll("&", (byte)-127, "%26", text);
		text = ImageFeed.replaceAll("#", (byte)-128, "%23", text);
		if (PacketBuffer.pendingRef.applet == null)
			return;
		Node node = PacketBuffer.pendingRef.open(new URL(PacketBuffer.pendingRef.applet.getCodeBase(), "clienterror.ws?c=" + ClientSettings.clientId + "&u=" + UserSession.userId + "&v1=" + VersionInfo.version1 + "&v2=" + VersionInfo.version2 + "&e=" + text), 10000);
		// Wait for the request; a set control flag waits once before the first check.
		boolean forced = flag != 0;
		while (forced || node.state == 0)
		{
			forced = false;
			// Polls the request every millisecond until its state leaves 0; only state 1 has a
			// stream to read.
			Chain.sleepFor(false, 1L);
		}
		if (node.state != 1)
			return;
		DataInputStream datainputstream = (DataInputStream)node.value;
		try
		{
			datainputstream.read();
		}
		finally
		{
			datainputstream.close();
		}
		return;
		}
		catch (Exception exception)
		{
			// Any Exception while reporting is dropped, so reportError does not pass it to its
			// caller.
			return;
		}
	}

	static int errorCount = 0;
	static int readCount = 0;
	static String lastError = "";
	static String strings[] = new String[5000];

}
