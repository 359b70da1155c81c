import java.awt.Component;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stand-in for the sound device that ConnectionFactory.getValueHandler hands to SoundChannel when
 * Java Sound opens no line. It does the device's work plainly: each slot's samples go to the file
 * named by the property sound.device.file (default "sound-device") plus the slot and ".raw",
 * 16-bit signed little-endian at client.sampleRate, and a clock plays them off as a card would.
 * drawComponent sets stereo, setRange(slot, capacity, check) opens, fillValues(slot, samples)
 * writes a block, lookupValue(slot, flag) counts the frames not yet played, setValue(slot,
 * position) reports the line's position (the clock already has it), setValue(27317, slot) closes.
 */
public class SoundDevice implements ValueHandler {
	private static boolean stereo;
	private static FileOutputStream[] files = new FileOutputStream[2];
	private static long[] written = new long[2];
	private static long[] opened = new long[2];

	public void drawComponent(boolean init, Component target, boolean reset, int mode) {
		stereo = init;
	}

	public void setRange(int index, int min, int max) throws Exception {
		files[index] = new FileOutputStream(System.getProperty("sound.device.file", "sound-device") + index + ".raw");
		written[index] = 0;
		opened[index] = System.nanoTime();
	}

	public int lookupValue(int index, boolean flag) {
		long played = (System.nanoTime() - opened[index]) * client.sampleRate / 1000000000L;
		return (int) Math.max(0, written[index] - played);
	}

	public void fillValues(int dirty, int[] values) {
		byte[] bytes = new byte[values.length * 2];
		for (int i = 0; i < values.length; i++) {
			int value = Math.max(-32768, Math.min(32767, values[i] >> 8));
			bytes[i * 2] = (byte) value;
			bytes[i * 2 + 1] = (byte) (value >> 8);
		}
		try {
			files[dirty].write(bytes);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		written[dirty] += values.length / (stereo ? 2 : 1);
	}

	public void setValue(int index, int value) {
		try {
			if (index == 27317)
				files[value].close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void adjustValue(int index, int delta) {
	}
}
