import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

/**
 * Game server stand-in (a plain one, no game): lets the client log in and exchange packets, and
 * logs every packet it reads. It owns an RSA key pair and prints its public exponent and modulus,
 * which the client takes as settings. A login is refused when the password is the configured
 * one; otherwise the player gets a start position and a welcome message, each chat line comes
 * back from a player called "echo", a walk is logged, a logout is answered and the socket closed.
 * While a session is open it sends an empty tick packet every tick milliseconds (0: none).
 *
 * Framing as ProtocolStream's: a length (one byte under 160, else 160 + length / 256 and the low
 * byte), then the opcode plus the cipher's next value; in the one-byte form the last byte comes
 * first. Client opcodes: 32 session-key request, 0 login, 1 chat, 2 walk, 3 logout. Server
 * opcodes: 1 start position, 2 message, 3 tick, 4 logged out.
 *
 * java -cp target/classes GameServer [port=43594] [refuse=wrong] [tick=600] [x=64] [y=64]
 *   [codes=content/8-filter/huffman.dat]
 */
public class GameServer {
	final Map<String, String> settings = new HashMap<String, String>();
	RSAPublicKey publicKey;
	private RSAPrivateKey privateKey;
	private ServerSocket server;

	GameServer(String... args) throws Exception {
		settings.put("port", "43594");
		settings.put("refuse", "wrong");
		settings.put("tick", "600");
		settings.put("x", "64");
		settings.put("y", "64");
		settings.put("codes", "content/8-filter/huffman.dat");
		for (String arg : args)
			settings.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		java.security.KeyPair pair = generator.generateKeyPair();
		publicKey = (RSAPublicKey) pair.getPublic();
		privateKey = (RSAPrivateKey) pair.getPrivate();
		PacketBuffer.setProvider((byte) -17, new ResourceCodec(Files.readAllBytes(Paths.get(settings.get("codes")))));
		server = new ServerSocket(setting("port"));
		Thread thread = new Thread() {
			public void run() {
				try {
					while (true) {
						final Socket socket = server.accept();
						new Thread() {
							public void run() {
								new Session(socket).run();
							}
						}.start();
					}
				} catch (IOException e) {
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	public static void main(String[] args) throws Exception {
		GameServer stand = new GameServer(args);
		System.out.println("game server stand-in on port " + stand.setting("port"));
		System.out.println("exponent=" + stand.publicKey.getPublicExponent());
		System.out.println("modulus=" + stand.publicKey.getModulus());
		Thread.sleep(Long.MAX_VALUE);
	}

	int setting(String name) {
		return Integer.parseInt(settings.get(name));
	}

	void close() throws IOException {
		server.close();
	}

	static void log(String text) {
		System.out.println("game server: " + text);
	}

	private class Session {
		private final Socket socket;
		private DataInputStream in;
		private OutputStream out;
		private SeededRandom inCipher;
		private SeededRandom outCipher;

		Session(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try {
				in = new DataInputStream(socket.getInputStream());
				out = socket.getOutputStream();
				PacketBuffer packet = read();
				log("read opcode " + packet.buffer[0] + " (session-key request), " + packet.buffer.length + " bytes");
				long key = new SecureRandom().nextLong();
				out.write(new byte[] { (byte) (key >> 56), (byte) (key >> 48), (byte) (key >> 40), (byte) (key >> 32), (byte) (key >> 24), (byte) (key >> 16), (byte) (key >> 8), (byte) key });
				packet = read();
				int length = packet.buffer[1] & 255;
				byte[] block = new BigInteger(java.util.Arrays.copyOfRange(packet.buffer, 2, 2 + length)).modPow(privateKey.getPrivateExponent(), privateKey.getModulus()).toByteArray();
				PacketBuffer login = new PacketBuffer(block);
				login.position = 1;
				int[] seeds = { login.getInt(true), login.getInt(true), login.getInt(true), login.getInt(true) };
				login.position += 24;
				String name = text(login);
				String password = text(login);
				log("read opcode " + packet.buffer[0] + " (login), " + packet.buffer.length + " bytes: name " + name + ", session key " + (((long) seeds[2] << 32) + (seeds[3] & 0xffffffffL) == key ? "matches" : "differs"));
				if (password.equals(settings.get("refuse"))) {
					byte[] reason = Loader.encodeCp1252("Invalid username or password.", (byte) -93);
					out.write(3);
					out.write(reason.length);
					out.write(reason);
					log("refused " + name);
					socket.close();
					return;
				}
				out.write(0);
				inCipher = new SeededRandom(seeds);
				outCipher = new SeededRandom(seeds);
				PacketBuffer position = new PacketBuffer(4);
				position.putShort((byte) -116, setting("x"));
				position.putShort((byte) -116, setting("y"));
				send(1, position);
				send(2, message(0, "", "Welcome, " + name + "."));
				startTicks();
				while (true) {
					packet = read();
					int opcode = packet.getUnsignedByte(false);
					if (opcode == 1) {
						String line = Surface.readString(true, 32767, packet);
						log("read opcode 1 (chat), " + packet.buffer.length + " bytes: " + line);
						send(2, message(4, "echo", line));
					} else if (opcode == 2) {
						StringBuilder steps = new StringBuilder();
						while (packet.position < packet.buffer.length)
							steps.append(" (").append(packet.getUnsignedShort(84)).append(',').append(packet.getUnsignedShort(84)).append(')');
						log("read opcode 2 (walk), " + packet.buffer.length + " bytes:" + steps);
					} else {
						log("read opcode " + opcode + (opcode == 3 ? " (logout)" : "") + ", " + packet.buffer.length + " bytes");
						if (opcode == 3) {
							send(4, new PacketBuffer(0));
							break;
						}
					}
				}
			} catch (Exception e) {
				log("session ends: " + e);
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		private void startTicks() {
			if (setting("tick") <= 0)
				return;
			Thread ticks = new Thread() {
				public void run() {
					try {
						while (!socket.isClosed()) {
							Thread.sleep(setting("tick"));
							send(3, new PacketBuffer(0));
						}
					} catch (Exception e) {
					}
				}
			};
			ticks.setDaemon(true);
			ticks.start();
		}

		/** A message packet's body: type, sender, Huffman-coded text. */
		private PacketBuffer message(int type, String sender, String text) {
			PacketBuffer body = new PacketBuffer(30000);
			body.putByte(115, type);
			body.putVersionedString(sender, 116);
			BlockCache.writeString((byte) 52, body, text);
			return body;
		}

		/** Reads one packet: opcode (deciphered once the ciphers are set) and body. */
		private PacketBuffer read() throws IOException {
			int length = in.readUnsignedByte();
			byte[] data;
			if (length >= 160) {
				length = (length - 160) * 256 + in.readUnsignedByte();
				data = new byte[length];
				in.readFully(data);
			} else {
				data = new byte[length];
				data[length - 1] = in.readByte();
				in.readFully(data, 0, length - 1);
			}
			if (inCipher != null)
				data[0] = (byte) (data[0] - inCipher.nextValue(0));
			return new PacketBuffer(data);
		}

		private synchronized void send(int opcode, PacketBuffer body) throws IOException {
			int length = body.position + 1;
			byte[] data = new byte[length + 2];
			data[2] = (byte) (opcode + outCipher.nextValue(0));
			System.arraycopy(body.buffer, 0, data, 3, body.position);
			if (length >= 160) {
				data[0] = (byte) (160 + length / 256);
				data[1] = (byte) length;
				out.write(data);
			} else {
				data[0] = (byte) length;
				data[1] = data[length + 1];
				out.write(data, 0, length + 1);
			}
			out.flush();
		}
	}

	/** A CP-1252 text ended by a 0, as PacketBuffer.putString writes it. */
	static String text(PacketBuffer packet) {
		int start = packet.position;
		while (packet.buffer[packet.position++] != 0)
			;
		return StringCodec.decode(packet.buffer, start, packet.position - start - 1, (byte) 61);
	}
}
