/**
 * A single static count, zero until some code assigns it.
 */
final class SequenceInfo {
	static int sequenceCount;
}
