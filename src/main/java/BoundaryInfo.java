/**
 * Holds a static int table and a counter, both empty until assigned.
 */
final class BoundaryInfo {
	static int[] scratch;
	static int boundaryCount;
}
