/**
 * Chain subtype that leaves reset and SampleQueue processing to its subclasses.
 */
abstract class BufferedSprite extends Chain {
	public BufferedSprite() {

	}

	abstract void reset();
	abstract int process(SampleQueue sq);
	int bufferSize;

}
