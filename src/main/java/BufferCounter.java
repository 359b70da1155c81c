/**
 * A single static counter, zero until some code assigns it.
 */
final class BufferCounter {
	static int byteCacheCount;
}
