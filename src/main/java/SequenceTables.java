/**
 * A single static int table, null until some code assigns it.
 */
final class SequenceTables {
	static int[] sequenceKinds;
}
