/**
 * Base for a chained audio source: fillSamples mixes into the caller's buffer while playing is
 * set, which starts true, and otherwise only calls skipSamples with the same length.
 */
abstract class AudioSource extends Chain
{
	abstract AudioSource getNext();
	volatile boolean playing;
	BaseWidget parent;
	AudioSource next2;
	int offset;

	final void fillSamples(int[] samples, int offset, int length)
	{
		if(playing)
		{
			mixSamples(samples, offset, length);
		}
		else
		{
			skipSamples(length);
		}
	}

	int getMaxVolume()
	{
		return 255;
	}

	abstract int remaining();

	abstract AudioSource getPrevious();

	abstract void skipSamples(int length);

	abstract void mixSamples(int[] samples, int offset, int length);

	public AudioSource()
	{
		playing = true;
	}
}
