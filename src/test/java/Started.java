import java.io.File;
import java.nio.file.Files;

/**
 * The client as a user starts it: the host opens it on the shipped content, served by the content
 * server stand-in. Once it has loaded, its loop is stopped, so that a test drives its frames.
 */
final class Started {
	private static ContentServer server;

	static client start(String... parameters) throws Exception {
		// There is one server for the JVM, and it is never closed; its fixed ports could not be
		// bound twice.
		if (server == null)
			server = new ContentServer(new File("content"), 18040, 18041);
		String[] args = new String[parameters.length + 2];
		args[0] = "codebase=http://localhost:18040/";
		args[1] = "cache=" + Files.createTempDirectory("cache");
		System.arraycopy(parameters, 0, args, 2, parameters.length);
		client game = (client) AppletHost.open(args);
		while (!game.loaded)
			Thread.sleep(20);
		// This stops the loop, and the pause lets it end before a test drives frames.
		game.destroy();
		Thread.sleep(100);
		return game;
	}
}
