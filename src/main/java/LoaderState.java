/**
 * A single static int, zero until some code assigns it.
 */
final class LoaderState {
	static int fileSize;
}
