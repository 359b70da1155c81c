/**
 * The Scene constructor sets viewMinZ to -99999999, the view box's lowest z.
 */
final class View {
	static int viewMinZ;
}
