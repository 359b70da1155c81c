/**
 * clientId is not final, so it can be changed at run time.
 */
final class ClientSettings {
	/** The build of this client, sent with each error report. */
	static int clientId = 1;
}
