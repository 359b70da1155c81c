/**
 * A single static count, zero until some code assigns it.
 */
final class Limits {
	static int itemSpriteCount;
}
