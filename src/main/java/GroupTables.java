/**
 * The length of groupNames sets how many texture colours client.loadWorld allocates for the scene.
 */
final class GroupTables {
	static String[] groupNames;
}
