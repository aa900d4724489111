/*
 * Runs the game's online scores and desktop sign-in against an in-memory ScoreServer that is
 * started on a free port before each test and stopped after it. Each test builds a headless game
 * through TestGame.start, with a DesktopFacebookLoginManager aimed at that server. It signs in
 * either by storing a token under FBTOKEN or by calling logIn and answering login.php itself.
 * Background work is checked by polling with await, and tokens come from the server's own
 * login.php and gettoken.php.
 */
package de.obterel.wordrig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.obterel.login.DesktopFacebookLoginManager;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.login.AbstractLoginManager.LoginState;
import de.obterel.wordrig.login.ServerConfiguration;
import de.obterel.wordrig.menu.Callback;
import de.obterel.wordrig.scores.ScoreCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import server.ScoreServer;

/**
 * Online scores and desktop sign-in against the server stand-in, started here on a free port.
 */
public class ServerTest {
	private ScoreServer server;
	private ServerConfiguration config;
	private DesktopFacebookLoginManager login;
	private WordRig wr;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port, so runs don't clash, and getPort reports the
		// port it chose.
		server = new ScoreServer(0);
		config = serverAt(server.getPort());
		login = new DesktopFacebookLoginManager(config);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static ServerConfiguration serverAt(int port) {
		return new ServerConfiguration("http://localhost:" + port + "/word-rig-server/", "app");
	}

	private String get(String page) {
		return Globals.getUrl(config.getServerName() + page);
	}

	/** Signs a player in on the stand-in as the login dialog would, and returns the token. */
	private String token(String uuid, String name) {
		get("login.php?uuid=" + uuid + "&name=" + name);
		// login.php must come first, because before it gettoken.php answers an empty body that has
		// no token to read.
		return Globals.json.parse(get("gettoken.php?uuid=" + uuid)).getString("token");
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// This waits at most 150 × 100 ms, about 15 seconds, and then asserts once more, so a
		// condition that never came true fails the test.
		for (int i = 0; i < 150 && !condition.call(); i++) Thread.sleep(100);
		assertTrue(condition.call());
	}

	private void signInWithKeptToken(String token) throws Exception {
		wr.prefs.putString("FBTOKEN", token);
		// The stored token alone must leave the manager PENDING, and the wait lets the server's
		// answer decide the final state.
		assertEquals(LoginState.PENDING, login.getState());
		await(() -> login.getState() != LoginState.PENDING);
	}

	@Test
	public void aKeptTokenSignsInAtStartAndSignOutForgetsIt() throws Exception {
		wr = TestGame.start("en", login, config);
		signInWithKeptToken(token("u1", "Ann"));
		assertEquals(LoginState.LOGGEDIN, login.getState());
		assertEquals("Ann", login.getPlayerName());

		login.logOut();
		assertEquals(LoginState.LOGGEDOUT, login.getState());
		// Signing out must drop the stored token as well as the one in memory.
		assertFalse(wr.prefs.contains("FBTOKEN"));
		assertNull(login.getToken());
	}

	@Test
	public void aTokenTheServerRefusesLeavesThePlayerSignedOut() throws Exception {
		wr = TestGame.start("en", login, config);
		// The server answers "unknown token" for a token it never issued, and that must clear the
		// stored one too.
		signInWithKeptToken("never-issued");
		assertEquals(LoginState.LOGGEDOUT, login.getState());
		assertFalse(wr.prefs.contains("FBTOKEN"));
	}

	@Test
	public void signInPollsUntilTheLoginArrivesAndKeepsTheToken() throws Exception {
		wr = TestGame.start("en", login, config);
		final int[] uiCalls = { 0 };
		login.setCallback(new Callback() {
			@Override
			public void call() {
				uiCalls[0]++;
			}
		});
		assertEquals(LoginState.LOGGEDOUT, login.getState());
		login.logIn();
		assertEquals(LoginState.PENDING, login.getState());
		// logIn keeps its uuid in the private field guid, so the test reads it by reflection and
		// plays the browser's part by calling login.php, which ends the polling.
		Field guid = DesktopFacebookLoginManager.class.getDeclaredField("guid");
		guid.setAccessible(true);
		get("login.php?uuid=" + guid.get(login) + "&name=Bea");

		// Exactly one UI callback is expected, once polling obtains the token.
		await(() -> uiCalls[0] == 1);
		assertEquals(LoginState.LOGGEDIN, login.getState());
		assertEquals("Bea", login.getPlayerName());
		assertEquals(login.getToken(), wr.prefs.getString("FBTOKEN"));
	}

	@Test
	public void aReportedScoreReachesTheServerAndComesBackWithQuantiles() throws Exception {
		wr = TestGame.start("en", login, config);
		signInWithKeptToken(token("u1", "Ann"));
		final String hash = LevelGenerator.getLevelHash(1);
		get("submitscore.php?fbtoken=" + token("u2", "Bob") + "&levelId=" + hash + "&score=300&bestWord=tent");
		get("submitscore.php?fbtoken=" + token("u3", "Cid") + "&levelId=" + hash + "&score=100&bestWord=ten");

		// Bob's 300 and Cid's 100 are already on the server, so Ann's 500 makes three entries.
		wr.scoreManager.reportScore(hash, new Score(500, "Ann", login.getPlayerId(), "tents", hash, 1));
		// The report is queued in preferences under QUE0 keys, so their removal shows the upload
		// went through.
		await(() -> !wr.prefs.contains("QUE0"));
		final ScoreCache cache = wr.scoreManager.getHighscores(hash, 1);
		await(() -> cache.quantiles.size() == 4);

		assertEquals(3, cache.scores.size());
		assertEquals("Ann", cache.scores.get(0).playerName);
		assertEquals(login.getPlayerId(), cache.scores.get(0).playerId);
		// The server marks only the caller's row, so other rows come back with an empty player id.
		assertEquals("", cache.scores.get(1).playerId);
		assertEquals(300, cache.scores.get(1).score);
		// With scores sorted as 500, 300, 100: 50% gives ceil(1.5)=2, which picks index 3-2=1, so
		// 300; 70%, 90% and 99% each give rank 3, which picks index 0, so 500.
		int[] expected = { 300, 500, 500, 500 };
		for (int i = 0; i < 4; i++) {
			assertEquals(ScoreServer.QUANTILES[i], cache.quantiles.get(i).percent);
			assertEquals(expected[i], cache.quantiles.get(i).score);
		}
	}

	@Test
	public void progressMadeElsewhereUnlocksLevels() throws Exception {
		// levelIndex=7 raises this player's maxLevel on the server before the game starts.
		String token = token("u1", "Ann");
		get("submitscore.php?fbtoken=" + token + "&levelId=x&score=10&bestWord=ten&levelIndex=7");

		wr = TestGame.start("en", login, config);
		signInWithKeptToken(token);
		// Server progress 7 unlocks levels up to index 9 and no further.
		await(() -> !wr.levelAccess.isLocked(9));
		assertTrue(wr.levelAccess.isLocked(10));
	}

	@Test
	public void aFailedSubmissionStaysQueuedAndTheServerIsLeftAloneForAWhile() throws Exception {
		int deadPort;
		// The socket is bound and closed at once, which leaves a port that nothing listens on.
		try (ServerSocket socket = new ServerSocket(0)) {
			deadPort = socket.getLocalPort();
		}
		wr = TestGame.start("en", login, serverAt(deadPort));
		signInWithKeptToken(token("u1", "Ann"));
		String hash = LevelGenerator.getLevelHash(1);
		wr.scoreManager.reportScore(hash, new Score(500, "Ann", login.getPlayerId(), "tents", hash, 1));
		// This is a fixed wait rather than await, because the check is that the queued entry
		// stays.
		Thread.sleep(1000);
		assertEquals(500, wr.prefs.getInteger("QUE0SCORE"));

		// A server is brought back on that port to show the game still holds off: a second later
		// the cache still needs an update.
		ScoreServer back = new ScoreServer(deadPort);
		try {
			ScoreCache cache = wr.scoreManager.getHighscores(hash, 1);
			Thread.sleep(1000);
			assertTrue(cache.needsUpdate());
		} finally {
			back.stop();
		}
	}
}
