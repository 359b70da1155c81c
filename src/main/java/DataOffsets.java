/**
 * Two static int tables, both null until some code assigns them.
 */
final class DataOffsets {
	static int[] sequenceModes;
	static int[] tileBlocking;
}
