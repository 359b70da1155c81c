/**
 * A static string table and an int table, both null until assigned.
 */
final class ConfigTables {
	static String[] groupTypes;
	static int[] overlayHeights;
}
