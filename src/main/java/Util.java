/**
 * The Scene constructor sets viewMinX to -99999999, the view box's lowest x.
 */
final class Util {
	static int viewMinX;
}
