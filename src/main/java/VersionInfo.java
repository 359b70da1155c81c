/**
 * Reads the JVM's vendor and version system properties once, when the class loads.
 */
final class VersionInfo {
	static String version1 = System.getProperty("java.vendor");
	static String version2 = System.getProperty("java.version");
}
