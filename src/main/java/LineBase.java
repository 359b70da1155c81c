import java.awt.Component;

/**
 * A sound output line. This base plays nothing; SoundOutput and SoundChannel override its device
 * operations. pump() mixes the source into samples, 256 frames at a time, while the device holds
 * less than its capacity.
 */
class LineBase {
	static int[] itemSpriteIds;
	int[] samples;
	int requestedSize;
	int capacity;
	int bufferPosition;
	AudioSource source;

	void init(Component component) throws Exception {
	}

	void allocate(int capacity) throws Exception {
	}

	/**
	 * The base reports itself full, so pump never writes on a base line.
	 */
	int getBufferedCount() throws Exception {
		return capacity;
	}

	void writeBuffer() throws Exception {
	}

	void close() {
	}

	final synchronized void pump() throws Exception {
		while (getBufferedCount() < capacity) {
			// Cleared on each pass, because sources add into samples rather than overwrite them.
			ArrayUtil.clearInts(samples, 0, samples.length);
			if (source != null)
				source.fillSamples(samples, 0, 256);
			writeBuffer();
			// bufferPosition counts the frames written, 256 for each pass.
			bufferPosition += 256;
		}
	}
}
