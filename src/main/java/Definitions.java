/**
 * Two static int tables, both null until some code assigns them.
 */
final class Definitions {
	static int[] wallBlocks;
	static int[] tileColour;
}
