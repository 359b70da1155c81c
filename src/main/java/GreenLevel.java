/**
 * A single mutable static int that starts at 176 and is shared program-wide.
 */
final class GreenLevel {
	static int value = 176;
}
