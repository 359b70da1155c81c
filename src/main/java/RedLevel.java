/**
 * A single mutable static int that starts at 114 and is shared program-wide.
 */
final class RedLevel {
	static int value = 114;
}
