final class ClientSettings {
	static int clientId;
}
