// Stand-in for the app maker's "more apps" ad feed: a small server written for this project, not the
// real service. It serves the files kept beside it (moreapps.json and the icon PNGs) on
// http://localhost:8765/, the address in the app's more_apps_url string.
// Run from the project root: java stubs/feed/MoreAppsServer.java
package feed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MoreAppsServer {

	public static final int PORT = 8765;

	/** Serves stubs/feed (relative to the working directory) until stop(0) is called on the result. */
	public static HttpServer start() throws IOException {
		final Path dir = Paths.get("stubs", "feed");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Path file = dir.resolve(path.substring(path.lastIndexOf('/') + 1));
			if (!Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			byte[] body = Files.readAllBytes(file);
			exchange.getResponseHeaders().set("Content-Type",
					file.toString().endsWith(".json") ? "application/json" : "image/png");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Serving stubs/feed on http://localhost:" + PORT + "/");
	}
}
