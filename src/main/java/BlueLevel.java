/**
 * A single mutable static int that starts at 114 and is shared program-wide.
 */
final class BlueLevel {
	static int value = 114;
}
