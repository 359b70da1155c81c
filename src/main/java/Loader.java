/*
 * Downloads one resource into a fixed-size PacketBuffer. It tries a stream from the factory first,
 * then a socket to port 443 that sends byte 17 and a JAGGRAB request line. tryConnect is polled
 * until it returns true: state 0 and 1 pick the transport, each failure increments state, and 3
 * marks a finished read. Once input exists, tryConnect hands this Runnable to the factory, and run
 * fills the buffer. getBuffer yields the result, and finalize releases the handles between
 * attempts.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;

final class Loader implements Runnable {

	Loader(ConnectionFactory factory, URL url, int capacity) {
		try {
			this.url = url;
			this.factory = factory;
			buffer = new PacketBuffer(capacity);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("g.<init>(").append(factory != null ? "{...}" : "null").append(',')
							.append(url != null ? "{...}" : "null").append(',').append(capacity).append(')')
							.toString());
		}
	}

	/**
	 * Returns the buffer only once run() has set state to 3, and
	 * null while loading or after failure.
	 */
	final PacketBuffer getBuffer(byte b) {
		try {
			lookupCount++;

			int n = 18 / ((59 - b) / 63);
			if (state == 3)
				return buffer;
			return null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("g.C(").append(b).append(')').toString());
		}
	}

	final synchronized boolean tryConnect(int n) {
		try {

			callCount++;
			// At 2 or beyond, either every transport has failed or the read is done, so the caller
			// stops polling and checks getBuffer for the outcome.
			if (state >= 2)
				return true;

			if (state == 0) {

				if (streamHolder == null)
					streamHolder = factory.open(url, 10000);

				// A holder state of 0 is treated as still pending and 1 as opened; any other value
				// is a failure that moves on to the socket transport.
				if (streamHolder.state == 0)
					return false;

				if (streamHolder.state != 1) {

					streamHolder = null;
					state++;
					return false;
				}
			}

			if (state == 1) {

				if (socketHolder == null)
					socketHolder = factory.open((byte) -59, 443, url.getHost());

				if (socketHolder.state == 0)
					return false;
				if (socketHolder.state != 1) {

					state++;
					socketHolder = null;
					return false;
				}
			}

			if (n < 38)
				factory = null;

			// finalize clears input, so a fresh stream is wired up for each new attempt.
			if (input == null) {

				try {

					if (state == 0)
						input = (DataInputStream) streamHolder.value;

					if (state == 1) {

						Socket socket = (Socket) socketHolder.value;
						socket.setSoTimeout(10000);

						OutputStream outputStream = socket.getOutputStream();
						outputStream.write(17);
						outputStream.write(encodeCp1252("JAGGRAB " + url.getFile() + "\n\n", (byte) -84));

						input = new DataInputStream(socket.getInputStream());
					}

					// Resets the fill position so that a retried read starts at the beginning of
					// the buffer.
					buffer.position = 0;
				} catch (IOException e) {

					finalize();
					state++;
					return false;
				}
			}

			if (requestHolder == null)
				requestHolder = factory.open(5, false, this);

			if (requestHolder.state == 0)
				return false;
			// This returns false even when the request was accepted; run sets state 3 later, and a
			// later poll then returns true.
			if (requestHolder.state != 1) {

				finalize();
				state++;
			}
			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("g.B(").append(n).append(')').toString());
		}
	}

	@Override
	public final void run() {
		try {

			runCount++;
			try {

				// Reads into the unused tail until the stream ends or the buffer is full.
				while (buffer.position < buffer.buffer.length) {
					int read = input.read(buffer.buffer, buffer.position, -buffer.position + buffer.buffer.length);
					if (read < 0)
						break;
					buffer.position += read;
				}

				// A full buffer counts as failure because more data may remain. With capacity 100,
				// a 60-byte resource succeeds but a 100-byte one throws.
				if (buffer.buffer.length == buffer.position) {
					throw new Exception("HG1: " + buffer.buffer.length + " " + url);
				}

				synchronized (this) {

					// The lock stops tryConnect from seeing half-closed handles while the state
					// changes.
					finalize();
					state = 3;
				}

				return;
			} catch (Exception exception) {

				synchronized (this) {

					finalize();
					state++;

				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("g.run(").append(')').toString());
		}

	}

	static int[] history;

	/**
	 * Closes the stream, the socket and the input, ignoring errors on close, and drops the request
	 * holder so the next attempt starts fresh.
	 */
	protected final void finalize() {
		try {

			finalizeCount++;
			if (streamHolder != null) {

				if (streamHolder.value != null) {
					try {
						((DataInputStream) streamHolder.value).close();
					} catch (Exception exception) {
						/* empty */
					}
				}

				streamHolder = null;
			}

			if (socketHolder != null) {

				if (socketHolder.value != null) {
					try {
						((Socket) socketHolder.value).close();
					} catch (Exception exception) {
					}
				}

				socketHolder = null;
			}

			if (input != null) {

				try {
					input.close();
				} catch (Exception exception) {
					/* empty */
				}

				input = null;
			}

			requestHolder = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("g.finalize(").append(')').toString());
		}
	}

	static int[] pool;
	private ConnectionFactory factory;
	private Node requestHolder;
	private PacketBuffer buffer;
	static int callCount;
	static int runCount;
	static int finalizeCount;
	private Node socketHolder;
	static int lookupCount;
	private URL url;
	private int state;
	private DataInputStream input;
	private Node streamHolder;
	static String[] names = new String[100];
	static int encodeCount;

	static final byte[] encodeCp1252(String input, byte b) {
		try {

			int n = -65 % ((-44 - b) / 36);
			encodeCount++;
			int length = input.length();
			byte[] bs = new byte[length];
			for (int j = 0; j < length; j++) {

				char c = input.charAt(j);
				// Characters 1 to 127 and 160 to 255 pass through unchanged and the listed
				// characters map to fixed bytes. Anything else, including char 0 and unlisted 128
				// to 159, becomes byte 63.
				if ((c > 0 && c < 128) || (c >= 160 && c <= 255))
					bs[j] = (byte) c;
				else if (c == 8364)
					bs[j] = (byte) -128;
				else if (c == 8218)
					bs[j] = (byte) -126;
				else if (c == 402)
					bs[j] = (byte) -125;
				else if (c == 8222)
					bs[j] = (byte) -124;
				else if (c == 8230)
					bs[j] = (byte) -123;
				else if (c == 8224)
					bs[j] = (byte) -122;
				else if (c == 8225)
					bs[j] = (byte) -121;
				else if (c == 710)
					bs[j] = (byte) -120;
				else if (c == 8240)
					bs[j] = (byte) -119;
				else if (c == 352)
					bs[j] = (byte) -118;
				else if (c == 8249)
					bs[j] = (byte) -117;
				else if (c == 338)
					bs[j] = (byte) -116;
				else if (c == 381)
					bs[j] = (byte) -114;
				else if (c == 8216)
					bs[j] = (byte) -111;
				else if (c == 8217)
					bs[j] = (byte) -110;
				else if (c == 8220)
					bs[j] = (byte) -109;
				else if (c == 8221)
					bs[j] = (byte) -108;
				else if (c == 8226)
					bs[j] = (byte) -107;
				else if (c == 8211)
					bs[j] = (byte) -106;
				else if (c == 8212)
					bs[j] = (byte) -105;
				else if (c == 732)
					bs[j] = (byte) -104;
				else if (c == 8482)
					bs[j] = (byte) -103;
				else if (c == 353)
					bs[j] = (byte) -102;
				else if (c == 8250)
					bs[j] = (byte) -101;
				else if (c == 339)
					bs[j] = (byte) -100;
				else if (c == 382)
					bs[j] = (byte) -98;
				else if (c == 376)
					bs[j] = (byte) -97;
				else
					bs[j] = (byte) 63;
			}
			return bs;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("g.A(").append(input != null ? "{...}" : "null").append(',').append(b)
							.append(')').toString());
		}
	}
	static int[] objectWidth;
}
