import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * Stand-in for the content server (not part of the client). At its start it packs each
 * content/<N>-<name>/ folder into archive N (a count, 10-byte entries of name hash, size and
 * packed size, then the stored payloads; all of it headerless bzip2 behind a 6-byte header) and
 * serves it over HTTP as content<N>_<crc in hex>, with the table of expected checksums as
 * "checksums" (one int per archive number, then the CRC of those ints). It answers the loader's
 * second way in on another port (byte 17, "JAGGRAB /name", a blank line; the reply is the file,
 * then the socket closes) and logs every request, clienterror.ws reports included.
 *
 * java -cp target/classes:target/lib/* ContentServer [folder [httpPort [jaggrabPort]]]
 * (defaults: content 8080 443)
 */
public class ContentServer {
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final ServerSocket[] sockets = new ServerSocket[2];

	public static void main(String[] args) throws Exception {
		new ContentServer(new File(args.length > 0 ? args[0] : "content"), args.length > 1 ? Integer.parseInt(args[1]) : 8080,
				args.length > 2 ? Integer.parseInt(args[2]) : 443);
	}

	ContentServer(File folder, int httpPort, int jaggrabPort) throws IOException {
		int[] crcs = new int[0];
		for (File dir : folder.listFiles()) {
			int dash = dir.getName().indexOf('-');
			if (!dir.isDirectory() || dash < 0)
				continue;
			int number = Integer.parseInt(dir.getName().substring(0, dash));
			byte[] archive = pack(dir);
			// The checksum as the client computes it, named as the client asks for it.
			int crc = AddressFormatter.readPacket(true, archive.length, archive);
			crcs = Arrays.copyOf(crcs, Math.max(crcs.length, number + 1));
			crcs[number] = crc;
			files.put("content" + number + "_" + Long.toHexString(crc), archive);
			System.out.println("archive " + number + " " + dir.getName() + ": " + archive.length + " bytes, content" + number + "_" + Long.toHexString(crc));
		}
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(table);
		for (int crc : crcs)
			out.writeInt(crc);
		out.writeInt(AddressFormatter.readPacket(true, table.size(), table.toByteArray()));
		files.put("checksums", table.toByteArray());
		listen(0, httpPort, false);
		listen(1, jaggrabPort, true);
		System.out.println("serving " + folder + " on http port " + httpPort + ", jaggrab port " + jaggrabPort);
	}

	private static byte[] pack(File dir) throws IOException {
		File[] list = dir.listFiles();
		Arrays.sort(list);
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		index.write(list.length >> 8);
		index.write(list.length);
		for (File file : list) {
			byte[] data = Files.readAllBytes(file.toPath());
			int hash = 0;
			String name = file.getName().toUpperCase();
			for (int i = 0; i < name.length(); i++)
				hash = hash * 61 + name.charAt(i) - 32;
			// Entries are stored (size equals packed size), so an entry's offset in the archive is
			// its data, as ArchiveIndex.findFileOffset expects; the whole archive is compressed.
			index.write(new byte[] { (byte) (hash >> 24), (byte) (hash >> 16), (byte) (hash >> 8), (byte) hash, (byte) (data.length >> 16),
					(byte) (data.length >> 8), (byte) data.length, (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
			body.write(data);
		}
		body.writeTo(index);
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		BZip2CompressorOutputStream bzip = new BZip2CompressorOutputStream(packed, 1);
		index.writeTo(bzip);
		bzip.close();
		int size = index.size();
		// The 6-byte header: the unpacked size, then the packed size of the bzip2 data without
		// its "BZh1" header.
		int packedSize = packed.size() - 4;
		ByteArrayOutputStream archive = new ByteArrayOutputStream();
		archive.write(new byte[] { (byte) (size >> 16), (byte) (size >> 8), (byte) size, (byte) (packedSize >> 16), (byte) (packedSize >> 8), (byte) packedSize });
		archive.write(packed.toByteArray(), 4, packedSize);
		return archive.toByteArray();
	}

	private void listen(int slot, int port, final boolean jaggrab) throws IOException {
		final ServerSocket server = sockets[slot] = new ServerSocket(port);
		new Thread() {
			public void run() {
				try {
					while (true) {
						final Socket socket = server.accept();
						new Thread() {
							public void run() {
								answer(socket, jaggrab);
							}
						}.start();
					}
				} catch (IOException e) {
					// closed
				}
			}
		}.start();
	}

	private void answer(Socket socket, boolean jaggrab) {
		try {
			InputStream in = socket.getInputStream();
			if (jaggrab && in.read() != 17) {
				socket.close();
				return;
			}
			String request = readLine(in);
			for (String line = request; line.length() > 0;)
				line = readLine(in);
			System.out.println((jaggrab ? "jaggrab: " : "http: ") + request);
			String[] words = request.split(" ");
			String name = words.length > 1 ? words[1].substring(1) : "";
			byte[] data = name.startsWith("clienterror.ws") ? new byte[0] : files.get(name);
			OutputStream out = socket.getOutputStream();
			if (!jaggrab)
				out.write(((data != null ? "HTTP/1.0 200 OK" : "HTTP/1.0 404 Not Found") + "\r\nContent-Length: " + (data != null ? data.length : 0)
						+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			if (data != null)
				out.write(data);
			socket.close();
		} catch (IOException e) {
			System.out.println("request failed: " + e);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read())
			if (c != '\r')
				line.append((char) c);
		return line.toString();
	}

	void close() throws IOException {
		sockets[0].close();
		sockets[1].close();
	}
}
