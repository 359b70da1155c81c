/**
 * A single static string table, null until some code assigns it.
 */
final class TextUtil {
	static String[] abilityNames;
}
