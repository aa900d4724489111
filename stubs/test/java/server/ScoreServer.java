// Stand-in for the game's web server (not part of this code and not to be had here): the six PHP
// paths under /word-rig-server/, answering in the forms ScoreManager and
// DesktopFacebookLoginManager parse. Players, tokens and scores live in memory. login.php?uuid=...
// takes the place of the redirect that the Facebook login dialog sends once a user agrees.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ScoreServer {
	public static final int[] QUANTILES = { 50, 70, 90, 99 };
	private static final int HIGHSCORES = 10;

	private static class Player {
		String id, name;
		int maxLevel;
	}

	private static class Entry {
		Player player;
		int score;
		String bestWord;
	}

	private final HttpServer http;
	private final Map<String, Player> tokens = new HashMap<String, Player>();
	private final Map<String, String> tokensByUuid = new HashMap<String, String>();
	/** level hash, then player id: each player's best score on that level */
	private final Map<String, Map<String, Entry>> levels = new HashMap<String, Map<String, Entry>>();

	public static void main(String[] args) throws IOException {
		ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("Score server stand-in at http://localhost:" + server.getPort() + "/word-rig-server/");
	}

	/**
	 * Starts at once; port 0 takes a free port.
	 */
	public ScoreServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/word-rig-server/", this::handle);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String page = path.substring(path.lastIndexOf('/') + 1);
		String body;
		Player player = query.containsKey("fbtoken") ? tokens.get(query.get("fbtoken")) : null;
		if (query.containsKey("fbtoken") && player == null && !page.equals("login.php")) {
			body = "{\"error\":\"unknown token\"}";
		} else if (page.equals("login.php")) {
			body = login(query.get("uuid"), query.get("name"));
		} else if (page.equals("gettoken.php")) {
			body = getToken(query.get("uuid"));
		} else if (page.equals("getplayerid.php") && player != null) {
			body = "{\"playerId\":" + quote(player.id) + ",\"playerName\":" + quote(player.name) + "}";
		} else if (page.equals("submitscore.php") && player != null) {
			body = submit(player, query);
		} else if (page.equals("getscoresbatchquant.php")) {
			body = scores(player, query);
		} else if (page.equals("getprogress.php") && player != null) {
			body = "{\"maxLevel\":" + player.maxLevel + "}";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
		}
		exchange.close();
	}

	/**
	 * Makes a player and a token for the uuid, as the dialog's redirect would.
	 */
	private String login(String uuid, String name) {
		if (uuid == null) return "uuid missing";
		Player player = new Player();
		player.id = Integer.toString(tokens.size() + 1);
		player.name = name != null ? name : "Player" + player.id;
		String token = UUID.randomUUID().toString();
		tokens.put(token, player);
		tokensByUuid.put(uuid, token);
		System.out.println("login.php: " + player.name + " signed in for uuid " + uuid);
		return "Signed in as " + player.name + ". You can return to the game.";
	}

	/**
	 * Empty until login.php has been called for the uuid.
	 */
	private String getToken(String uuid) {
		String token = tokensByUuid.get(uuid);
		if (token == null) {
			System.out.println("gettoken.php: waiting for login.php?uuid=" + uuid);
			return "";
		}
		Player player = tokens.get(token);
		return "{\"token\":" + quote(token) + ",\"playerId\":" + quote(player.id) + ",\"playerName\":" + quote(player.name) + "}";
	}

	/**
	 * Keeps the player's best score for the level and the highest level index submitted. An empty
	 * answer is success.
	 */
	private String submit(Player player, Map<String, String> query) {
		String levelId = query.get("levelId");
		int score;
		try {
			score = Integer.parseInt(query.get("score"));
		} catch (NumberFormatException e) {
			return "invalid score";
		}
		if (levelId == null) return "levelId missing";
		Map<String, Entry> level = levels.get(levelId);
		if (level == null) {
			level = new HashMap<String, Entry>();
			levels.put(levelId, level);
		}
		Entry entry = level.get(player.id);
		if (entry == null || entry.score < score) {
			entry = new Entry();
			entry.player = player;
			entry.score = score;
			entry.bestWord = query.containsKey("bestWord") ? query.get("bestWord") : "";
			level.put(player.id, entry);
		}
		if (query.containsKey("levelIndex")) {
			player.maxLevel = Math.max(player.maxLevel, Integer.parseInt(query.get("levelIndex")));
		}
		return "";
	}

	/**
	 * One object per levelIdN, in that order: the best scores, the caller's marked with isPlayer,
	 * and the score that 50, 70, 90 and 99 percent of the players' best scores reach up to.
	 */
	private String scores(Player caller, Map<String, String> query) {
		StringBuilder result = new StringBuilder("[");
		for (int i = 0; query.containsKey("levelId" + i); i++) {
			Map<String, Entry> level = levels.get(query.get("levelId" + i));
			List<Entry> entries = new ArrayList<Entry>(level == null ? Collections.<Entry>emptyList() : level.values());
			Collections.sort(entries, (a, b) -> b.score - a.score);
			if (i > 0) result.append(',');
			result.append("{\"scores\":[");
			for (int j = 0; j < entries.size() && j < HIGHSCORES; j++) {
				Entry e = entries.get(j);
				if (j > 0) result.append(',');
				result.append("{\"score\":").append(e.score).append(",\"name\":").append(quote(e.player.name))
						.append(",\"bestWord\":").append(quote(e.bestWord));
				if (e.player == caller) result.append(",\"isPlayer\":true");
				result.append('}');
			}
			result.append("],\"quantiles\":[");
			for (int q = 0; q < QUANTILES.length && !entries.isEmpty(); q++) {
				// nearest rank from the bottom: the score that QUANTILES[q] percent of players reach up to
				int rank = (int) Math.ceil(QUANTILES[q] / 100.0 * entries.size());
				int score = entries.get(entries.size() - rank).score;
				if (q > 0) result.append(',');
				result.append("{\"percent\":").append(QUANTILES[q]).append(",\"score\":").append(score).append('}');
			}
			result.append("]}");
		}
		return result.append(']').toString();
	}

	private static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (rawQuery == null) return result;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			result.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return result;
	}

	private static String quote(String value) {
		StringBuilder result = new StringBuilder("\"");
		for (char c : value.toCharArray()) {
			if (c == '"' || c == '\\') result.append('\\').append(c);
			else if (c < 32) result.append(String.format("\\u%04x", (int) c));
			else result.append(c);
		}
		return result.append('"').toString();
	}
}
