/*
 * Stand-in for the game's score server, which is not rebuilt here. It answers
 * POST /superESP/superESPsave.php and keeps the form fields of each post it got.
 * By hand: java stubs/server/scoreserver/ScoreServer.java [port]   (default 80)
 */
package scoreserver;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

	private final HttpServer server;
	private final List<Map<String, String>> posts = new ArrayList<>();

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/superESP/superESPsave.php", exchange -> {
			if ("POST".equals(exchange.getRequestMethod())) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Map<String, String> fields = new LinkedHashMap<>();
				for (String pair : body.split("&")) {
					String[] kv = pair.split("=", 2);
					fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
							kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
				}
				synchronized (posts) {
					posts.add(fields);
				}
				System.out.println("post " + fields);
				exchange.sendResponseHeaders(200, -1);
			} else {
				exchange.sendResponseHeaders(405, -1);
			}
			exchange.close();
		});
		server.start();
	}

	/** The form fields of every post received so far, oldest first. */
	public List<Map<String, String>> posts() {
		synchronized (posts) {
			return new ArrayList<>(posts);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		new ScoreServer(port);
		System.out.println("score server stand-in on 127.0.0.1:" + port);
	}
}
