/**
 * Two static fields, both null or zero until some code assigns them.
 */
final class BitOps {
	static int[] boundaryInvisible;
	static int overlayCount;
}
