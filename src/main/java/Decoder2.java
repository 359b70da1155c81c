/**
 * Makes the source that plays a chunk of 8-bit signed samples.
 */
final class Decoder2 extends AudioSource {
	private PacketChunk chunk;
	private int position;
	private int end;

	private Decoder2(PacketChunk chunk, int start, int length) {
		this.chunk = chunk;
		this.position = start;
		this.end = start + length;
	}

	static final AudioSource create(PacketChunk chunk, int start, int length) {
		return new Decoder2(chunk, start, length);
	}

	final AudioSource getNext() {
		return null;
	}

	final AudioSource getPrevious() {
		return null;
	}

	final int remaining() {
		return end - position;
	}

	final void skipSamples(int length) {
		position += length;
	}

	final void mixSamples(int[] samples, int offset, int length) {
		for (int i = 0; i < length && position < end; i++)
			samples[offset + i] += chunk.data[position++] << 16;
	}
}
