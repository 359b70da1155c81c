import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A random-access file: the disk cache's data and index files and the uid seed file.
 */
final class ByteStore {
	static int[] entitySizes;
	static int[] abilityLevels;
	private RandomAccessFile file;

	/**
	 * mode is passed straight to RandomAccessFile, so "rw" creates a missing file.
	 */
	ByteStore(File path, String mode) throws IOException {
		file = new RandomAccessFile(path, mode);
	}

	/**
	 * The current file size in bytes.
	 */
	final long length(byte check) throws IOException {
		return file.length();
	}

	/**
	 * Moves the file pointer, where the next read or write starts.
	 */
	final void seek(long position, byte check) throws IOException {
		file.seek(position);
	}

	/**
	 * Reads exactly length bytes into buffer at offset, or throws EOFException.
	 */
	final void read(int length, byte[] buffer, byte check, int offset) throws IOException {
		file.readFully(buffer, offset, length);
	}

	/**
	 * Fills the whole buffer from the file pointer, or throws EOFException.
	 */
	final void read(int check, byte[] buffer) throws IOException {
		read(buffer.length, buffer, (byte) 0, 0);
	}

	/**
	 * Writes length bytes from offset at the file pointer, growing the file if it passes the end.
	 */
	final void write(int check, int offset, int length, byte[] buffer) throws IOException {
		file.write(buffer, offset, length);
	}

	final void close() throws IOException {
		file.close();
	}
}
