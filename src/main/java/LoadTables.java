/**
 * Two static int tables and a counter, all empty until assigned.
 */
final class LoadTables {
	static int[] pendingSizes;
	static int effectCount;
	static int[] bonusLevels;
}
