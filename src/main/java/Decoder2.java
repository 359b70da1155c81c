/**
 * Makes the source that plays a chunk's 8-bit signed samples: length samples from start, counted
 * from the chunk's offset in its data. In stereo each sample goes to both channels. A source that
 * has played to its end leaves its queue.
 */
final class Decoder2 extends AudioSource {
	private PacketChunk chunk;
	private int position;
	private int end;

	private Decoder2(PacketChunk chunk, int start, int length) {
		this.chunk = chunk;
		// position and end index chunk.data directly, with the chunk's offset already added.
		this.position = chunk.offset + start;
		this.end = position + length;
	}

	static final AudioSource create(PacketChunk chunk, int start, int length) {
		return new Decoder2(chunk, start, length);
	}

	/**
	 * A single source, so there is no neighbour to walk to in either direction.
	 */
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
		// Skipping past the end removes the source, the same as playing it out.
		position += length;
		if (position >= end)
			unlink(-1343);
	}

	final void mixSamples(int[] samples, int offset, int length) {
		// AddressFormatter.ready chooses stereo; loadSounds sets it false, so output is mono.
		int channels = AddressFormatter.ready ? 2 : 1;
		// This stops at the buffer's end or the chunk's end, whichever comes first. Samples are
		// added, not stored, so sources mix; << 16 widens the 8-bit value.
		for (int i = offset * channels; i < (offset + length) * channels && position < end; position++)
			for (int c = 0; c < channels; c++)
				samples[i++] += chunk.data[position] << 16;
		if (position >= end)
			unlink(-1343);
	}
}
