import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class SoundTest {

	static byte[] tone() throws Exception {
		return Files.readAllBytes(Paths.get("content/7-sounds/tone.pcm"));
	}

	/** The non-silent span of a capture (raw 16-bit little-endian). */
	static int[] heard(byte[] raw) {
		int[] samples = new int[raw.length / 2];
		for (int i = 0; i < samples.length; i++)
			samples[i] = (short) ((raw[2 * i] & 0xff) | raw[2 * i + 1] << 8);
		return span(samples);
	}

	/** The non-silent span of a sound's 8-bit samples, as the line writes them (16-bit). */
	static int[] played(byte[] pcm) {
		int[] samples = new int[pcm.length];
		for (int i = 0; i < pcm.length; i++)
			samples[i] = pcm[i] << 8;
		return span(samples);
	}

	/**
	 * Silence before and after the sound is dropped, so the line's delay and padding do not count;
	 * all zeros give an empty array.
	 */
	static int[] span(int[] samples) {
		int first = 0, end = samples.length;
		while (first < end && samples[first] == 0)
			first++;
		while (end > first && samples[end - 1] == 0)
			end--;
		return java.util.Arrays.copyOfRange(samples, first, end);
	}

	/** The login screen's sound goes from the archive through the mixer and the line to the capture. */
	@Test
	public void loginSoundIsCaptured() throws Exception {
		// The events test sets ready only for two channels; false here keeps the sound mono.
		AddressFormatter.ready = false;
		ArchiveIndex.bufferCache[7] = ArchiveTest.archive(new String[] { "tone.pcm" }, new byte[][] { tone() }, true);
		client start = new client();
		start.factory = new ConnectionFactory(start);
		start.loadSounds();
		assertTrue(start.soundLine instanceof SoundOutput);
		Thread.sleep(1500);
		start.soundLine.close();
		assertArrayEquals(played(tone()), heard(Files.readAllBytes(Paths.get(System.getenv("SOUND_CAPTURE")))));
	}

	/** An event fires on its own sample, mid-block, again in the next block, and in stereo on both channels. */
	@Test
	public void eventsFireOnTheirSample() {
		for (int channels = 1; channels <= 2; channels++) {
			AddressFormatter.ready = channels == 2;
			final PacketChunk click = new PacketChunk(0, new byte[] { 1 }, 0, 1);
			BufferedSprite every100 = new BufferedSprite() {
				void reset() {
				}

				int process(SampleQueue queue) {
					queue.queueChunk(click, 0, 1);
					// The event fires again 100 samples on; with bufferSize 100 the first firing
					// is at sample 100, and sample 300 is 1:44 in the second 256-sample block.
					return 100;
				}
			};
			every100.bufferSize = 100;
			SampleQueue queue = new SampleQueue();
			queue.addEvent(every100);
			StringBuilder clicks = new StringBuilder();
			for (int block = 0; block < 2; block++) {
				int[] samples = new int[256 * channels];
				queue.fillSamples(samples, 0, 256);
				for (int frame = 0; frame < 256; frame++) {
					// In stereo both channels must hold the same sample; in mono this compares a
					// sample with itself.
					assertEquals(samples[frame * channels], samples[frame * channels + channels - 1]);
					if (samples[frame * channels] != 0)
						clicks.append(block).append(':').append(frame).append('=').append(samples[frame * channels] >> 16).append(' ');
				}
			}
			assertEquals("0:100=1 0:200=1 1:44=1 1:144=1 1:244=1 ", clicks.toString());
		}
		AddressFormatter.ready = false;
	}

	/** Without a sound card Java Sound has no line, and the output falls back to SoundChannel on the device stand-in. */
	@Test
	public void withoutJavaSoundTheDevicePlays() throws Exception {
		File out = new File("target/fallback0.raw");
		// The file is deleted first, so a file from an earlier run cannot pass the test.
		out.delete();
		ProcessBuilder java = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dsound.device.file=target/fallback", "-cp", System.getProperty("java.class.path"), "SoundTest");
		// With no ALSA configuration, Java Sound on Linux finds no line.
		java.environment().put("ALSA_CONFIG_PATH", "/dev/null");
		assertEquals(0, java.inheritIO().start().waitFor());
		byte[] raw = Files.readAllBytes(out.toPath());
		assertTrue(raw.length >= 16384 * 2);
		assertArrayEquals(played(tone()), heard(raw));
	}

	/** withoutJavaSoundTheDevicePlays's JVM: opens slot 0, queues the tone and pumps once. */
	public static void main(String[] args) throws Exception {
		client.sampleRate = 22050;
		LineBase line = Sorter.createRasterizer(2048, 0, null, new ConnectionFactory(null), -14144);
		SampleQueue queue = new SampleQueue();
		line.source = queue;
		queue.queueChunk(new PacketChunk(0, tone(), 0, tone().length), 0, tone().length);
		line.pump();
		line.close();
		// The exit code tells the parent test whether the fallback was used.
		System.exit(line instanceof SoundChannel ? 0 : 1);
	}
}
