/*
 * Stand-in for the hosts the app names: feeds.example, www.feeds.example (the restaurant feeds and
 * the pictures they name) and twitter.com (user timelines). None of them can be reached here.
 * A loopback HTTP server that the JVM's own http.proxyHost/http.proxyPort settings send every
 * java.net.URL request to, so the URLs in the app stay as they are. It serves the file
 * DATA/host/path, and answers /status/user_timeline/NAME.json?count=N from DATA/tweets.txt
 * (one tweet a line: the user name, a tab, the text) as one JSON array of {"text": ...} objects.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class StandInServer {
	private static final String TIMELINE = "/status/user_timeline/";

	private final Path data;
	private final HttpServer server;

	/** Starts serving the given data folder on a free loopback port. */
	public StandInServer(Path data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Points this JVM's HTTP proxy settings at the server. */
	public void proxyThisJvm() {
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		// Through a proxy the request names the whole URL, host included.
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		byte[] body = null;
		if ("twitter.com".equals(uri.getHost()) && path.startsWith(TIMELINE) && path.endsWith(".json")) {
			String user = path.substring(TIMELINE.length(), path.length() - ".json".length());
			body = timeline(user, count(uri.getQuery()));
		} else if (uri.getHost() != null) {
			Path file = data.resolve(uri.getHost()).resolve(path.substring(1));
			if (Files.isRegularFile(file)) {
				body = Files.readAllBytes(file);
			}
		}
		// Pictures go as octet-stream: the JVM would turn an image/* response into an image producer.
		exchange.getResponseHeaders().set("Content-Type",
				path.endsWith(".xml") ? "text/xml" : path.endsWith(".json") ? "application/json" : "application/octet-stream");
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	private static int count(String query) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("count=")) {
					return Integer.parseInt(pair.substring("count=".length()));
				}
			}
		}
		// With no count= in the query every matching tweet is returned, unlike Twitter, which sent
		// 20 by default and never more than 200.
		return Integer.MAX_VALUE;
	}

	/** The user's tweets, at most count of them, on one line. */
	private byte[] timeline(String user, int count) throws IOException {
		StringBuilder json = new StringBuilder("[");
		Path tweets = data.resolve("tweets.txt");
		if (Files.exists(tweets)) {
			for (String line : Files.readAllLines(tweets, StandardCharsets.UTF_8)) {
				String[] parts = line.split("\t", 2);
				if (parts.length == 2 && parts[0].equals(user) && count-- > 0) {
					json.append(json.length() > 1 ? "," : "").append("{\"text\":\"").append(escape(parts[1])).append("\"}");
				}
			}
		}
		return json.append("]").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String escape(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
