/**
 * A single static int table, null until some code assigns it.
 */
final class TileTypes {
	static int[] values;
}
