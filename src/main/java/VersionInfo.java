final class VersionInfo {
	static int version1;
	static int version2;
}
