import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * Unpacks bzip2 data that was stored without its "BZh1" header (block size 1).
 */
final class Decoder {

	/**
	 * Decompresses inLength bytes of in from inOffset into the first outLength bytes of out, and
	 * returns the number of bytes written.
	 */
	static final int decompress(byte[] out, int outLength, byte[] in, int inLength, int inOffset) {
		// The stored data lacks the "BZh1" header, so it is put back in front before decoding.
		InputStream header = new ByteArrayInputStream(new byte[] { 'B', 'Z', 'h', '1' });
		InputStream body = new ByteArrayInputStream(in, inOffset, inLength);
		try (InputStream bzip = new BZip2CompressorInputStream(new java.io.SequenceInputStream(header, body))) {
			int total = 0;
			// read may return fewer bytes than asked, so this loops until out is full or the data
			// ends.
			while (total < outLength) {
				int read = bzip.read(out, total, outLength - total);
				// When the data ends early, the count returned is below outLength.
				if (read < 0)
					break;
				total += read;
			}
			return total;
		} catch (IOException e) {
			// I/O failures leave as the unchecked wrapper, not as IOException.
			throw ErrorWrapper.wrap(e, "Decoder.decompress");
		}
	}
}
