/*
 * Keeps per-level high scores and quantiles in memory, loading them lazily from the object cache
 * or preferences and writing merged results back. Scores reported by the player are stored
 * locally, queued in a preferences-backed submission queue and sent by a background job that
 * retries every minute. Score refreshes collect level hashes in a request set, which a second job
 * sends to the server in batches and merges into the caches. A third periodic task fetches the
 * player's maximum level about once an hour. The three shared collections are each guarded by
 * locking on the collection itself.
 */
package de.obterel.wordrig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonValue;

import de.obterel.wordrig.cache.Cache;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.menu.LevelMenu;
import de.obterel.wordrig.menu.Menu;
import de.obterel.wordrig.scores.Quantile;
import de.obterel.wordrig.scores.ScoreCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScoreManager {

	public static final int UPDATEDELAY = 600 * 1000; // 10 minutes
	/**
	 * Level hash to cache. getLocalScores fills it lazily, and code that reads or changes it locks
	 * on the map.
	 */
	private HashMap<String, ScoreCache> localScores = new HashMap<String, ScoreCache>();
	/**
	 * Each change is followed by writeSubmissionQueue while holding its lock, so queued scores
	 * survive a restart.
	 */
	private List<Score> submissionQueue; // from local storage
	/**
	 * A set, so a level requested many times before the batch runs is fetched once.
	 */
	private HashSet<String> requestQueue = new HashSet<String>();
	private String SUBMITURL;
	private String BATCHUPDATEURL;
	private String PROGRESSURL;
	/**
	 * Zero makes the first logged-in progress check fetch at once.
	 */
	private long lastProgressUpdate = 0;
	/**
	 * Set by failed() on network errors. getHighscores skips neighbour refreshes for five minutes
	 * after it.
	 */
	private long lastFailure = 0;
	ScheduledExecutorService workers;

	public ScoreManager() {
		String SERVER = WordRig.wr.serverConfiguration.getServerName();
		SUBMITURL = SERVER + "submitscore.php";
		BATCHUPDATEURL = SERVER + "getscoresbatchquant.php";
		PROGRESSURL = SERVER + "getprogress.php";
		workers = Executors.newScheduledThreadPool(2);

		// Loaded before scheduling, because submitJob first runs two seconds later and iterates
		// this list.
		readSubmissionQueue();
		workers.scheduleAtFixedRate(submitJob, 2, 60, TimeUnit.SECONDS);
		workers.scheduleAtFixedRate(requestJob, 60, 60, TimeUnit.SECONDS);
		// Runs every 10 seconds, but handleProgress only contacts the server once the hourly
		// interval has passed.
		workers.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				handleProgress();
			}
		}, 2, 10, TimeUnit.SECONDS);

	}

	public void requestScores(List<String> levelHashes) {
		for (String levelHash : levelHashes) {
			requestScores(levelHash);
		}
	}

	private void requestScores(String levelHash) {
		ScoreCache lcache = getLocalScores(levelHash);
		// Only levels whose cache reports needsUpdate are queued. Checking and adding under the
		// set's lock keeps one entry per hash. The immediate execute returns early if requestJob
		// is already running.
		if (lcache.needsUpdate()) {
			synchronized (requestQueue) {
				if (!requestQueue.contains(levelHash)) {
					Gdx.app.debug("ScoreManager", "added to queue: " + levelHash);
					requestQueue.add(levelHash);
					workers.execute(requestJob);
				}
			}
		}
	}
	/**
	 * Sends one score as a GET request. A null reply counts as a network failure and also marks
	 * failed(). An empty reply means success, and any other text is logged as a server error.
	 * Every false result leaves the score in the queue.
	 */
	private boolean submitScore(Score score) {
		try {
			String urlString = SUBMITURL + "?fbtoken="
					+ Globals.urlEncode(WordRig.wr.loginManager.getToken()) + "&levelId="
					+ Globals.urlEncode(score.levelHash) + "&score="
					+ Globals.urlEncode(score.scoreStr) + "&bestWord="
					+ Globals.urlEncode(score.bestWord);

			if (score.levelIndex > 0) {
				urlString += "&levelIndex=" + Globals.urlEncode(Integer.toString(score.levelIndex));
			}

			String result = Globals.getUrl(urlString);
			if (result == null) {
				failed();
				return false;
			}
			if (result.isEmpty()) {
				return true;
			}
			Gdx.app.error("ScoreManager", "submitScore error: " + result);
			return false;
		} catch (Exception e) {
			WordRig.wr.handleException(e);
			Gdx.app.error("ScoreManager", "submitScore error: " + e.getMessage());
		}
		return false;
	}
	/**
	 * Fetches progress at most once per hour after a successful reply, because only a non-null
	 * reply sets lastProgressUpdate. A failed fetch is retried on the next 10-second tick.
	 */
	private void handleProgress() {
		if (!WordRig.wr.loginManager.isLoggedIn()) {
			return;
		}
		if (System.currentTimeMillis() - lastProgressUpdate > 3600 * 1000) {
			int progress = getProgress();
			if (progress >= 0) {
				WordRig.wr.levelAccess.levelCompleted(progress);
			}
		}
	}

	/**
	 * Retrieves maximum level index.
	 * 
	 * @return max level index, -1 on error
	 */
	private int getProgress() {
		try {
			String urlString = PROGRESSURL + "?fbtoken="
					+ Globals.urlEncode(WordRig.wr.loginManager.getToken());

			String result = Globals.getUrl(urlString);
			if (result == null) {
				failed();
				return -1;
			}
			// Set before parsing, so a reply that fails to parse also waits an hour.
			lastProgressUpdate = System.currentTimeMillis();
			if (result.isEmpty()) {
				return 0;
			}

			JsonValue v = Globals.json.parse(result);
			return v.getInt("maxLevel");
		} catch (Exception e) {
			WordRig.wr.handleException(e);
			Gdx.app.error("ScoreManager", "getProgress error: " + e.getMessage());
		}
		return -1;
	}
	/**
	 * Requests several levels at once with numbered parameters, e.g. levelId0=a&levelId1=b. The
	 * JSON reply is an array read in order, and each element is matched to the hash at the same
	 * position. Returns false only on network failure or an exception, which makes
	 * processRequestQueue stop and keep the batch.
	 */
	private boolean updateScores(List<String> levelHashes, String currentPlayerId) {
		boolean isLoggedIn = WordRig.wr.loginManager.isLoggedIn();

		try {
			Gdx.app.debug("ScoreManager", "Score update, batch size " + levelHashes.size());
			String urlString = BATCHUPDATEURL;
			if (isLoggedIn) {
				urlString += "?fbtoken=" + Globals.urlEncode(WordRig.wr.loginManager.getToken());
			} else {
				// A dummy first parameter, so the "&levelId" parameters appended below still form
				// a valid query.
				urlString += "?d";
			}
			int i = 0;
			for (String hash : levelHashes) {
				Gdx.app.debug("ScoreManager", hash);
				urlString += "&levelId" + i + "=" + Globals.urlEncode(hash);
				i++;
			}

			String result = Globals.getUrl(urlString);

			if (result == null) {
				failed();
				return false;
			}

			// this postpones updates for problematic levels
			for (String hash : levelHashes) {
				getLocalScores(hash).update();
			}

			if (result.isEmpty()) {
				// something is wrong, but we can do little about it
				Gdx.app.debug("ScoreManager", "No scores received.");
				return true;
			}

			final List<Score> newScores = new LinkedList<Score>();
			final List<Quantile> newQuantiles = new LinkedList<Quantile>();
			JsonValue v = Globals.json.parse(result);
			Iterator<String> hashi = levelHashes.iterator();

			for (JsonValue scorearr : v) {
				if (!hashi.hasNext()) {
					// server was fed with less scores than levels. this must
					// not happen!
					break;
				}
				String levelHash = hashi.next();

				// parse quantiles
				newQuantiles.clear();
				for (JsonValue jquantile : scorearr.get("quantiles")) {

					Quantile quant = new Quantile(jquantile.getInt("percent"), jquantile
							.getInt("score"));
					newQuantiles.add(quant);
				}
				// Sorted by Quantile's natural ordering before being stored.
				Collections.sort(newQuantiles);

				// get current highscores
				List<Score> storedScores;

				synchronized (localScores) {
					// A copy is taken so the merge below works without holding the map lock.
					storedScores = new ArrayList<Score>(getLocalScores(levelHash).scores);
				}

				// parse highscores
				if (isLoggedIn) {
					newScores.clear();
					for (JsonValue jscore : scorearr.get("scores")) {

						// Server entries get an empty id, or the current player's id when flagged
						// isPlayer. Both are non-null, so the next batch removes them again.
						String playerId = "";
						if (jscore.has("isPlayer")) {
							playerId = WordRig.wr.loginManager.getPlayerId();
						}
						Score score = new Score(jscore.getInt("score"), jscore.getString("name"),
								playerId, jscore.getString("bestWord"), levelHash, 0);
						newScores.add(score);
					}
					if (newScores.isEmpty() && newQuantiles.isEmpty()) {
						// something is wrong, but we can do little about it
						continue;
					}

					// remove player scores to replace by batched scores
					Iterator<Score> scorei = storedScores.iterator();
					while (scorei.hasNext()) {
						Score s = scorei.next();
						if (s.playerId != null) {
							scorei.remove();
						}
					}

					storedScores.addAll(newScores);

					// check pending submissions if currentPlayer id ==
					// player id
					synchronized (submissionQueue) {
						for (Score s : submissionQueue) {
							if (s.playerId.equals(currentPlayerId) && s.levelHash.equals(levelHash)) {
								storedScores.add(s);
							}
						}
					}

					Collections.sort(storedScores);
				}
				synchronized (localScores) {
					// store new highscores and quantiles
					localScores.get(levelHash).update(storedScores, newQuantiles);
					writeLocalScores(levelHash);

					// update level menu
					if (WordRig.wr.menu.getCurrentMenuName() == Menu.MenuName.LEVEL) {
						((LevelMenu) WordRig.wr.menu.getMenuInstance(Menu.MenuName.LEVEL))
								.scoresUpdated(levelHash);
					}
				}
			}
			Gdx.app.debug("ScoreManager", "Done.");
			System.out.println("Done");
			return true;
		} catch (Exception e) {
			WordRig.wr.handleException(e);
			Gdx.app.error("ScoreManager", "updateScores error: " + e.getMessage());
		}
		return false;
	}

	/**
	 * The same instance runs both on the schedule and through execute. The flag makes an
	 * overlapping run return at once instead of waiting on processRequestQueue's lock.
	 */
	Runnable requestJob = new Runnable() {

		private boolean isRunning = false;

		public void run() {
			synchronized (this) {
				if (isRunning) {
					return;
				}
				isRunning = true;
			}
			processRequestQueue();
			synchronized (this) {
				isRunning = false;
			}
		};
	};

	/**
	 * The 200 ms pause lets several rapid requestScores calls collect into one batch. The loop
	 * takes batches until the set is empty or a request fails. A failed batch stays in the set for
	 * the next scheduled run.
	 */
	private synchronized void processRequestQueue() {
		Gdx.app.debug("ScoreManager", "processRequestQueue");
		try {
			Thread.sleep(200);
		} catch (Exception e) {
		}
		List<String> batch = new LinkedList<String>();
		while (true) {
			synchronized (requestQueue) {
				Gdx.app.debug("ScoreManager", "processRequestQueue. Size: " + requestQueue.size());
				if (requestQueue.isEmpty()) {
					break;
				}
				batch.addAll(requestQueue);
				// Batches with more than ten hashes are cut down to their first nine entries, and
				// the rest wait for the next loop pass.
				if (batch.size() > 10) {
					batch = batch.subList(0, 9);
				}
			}
			if (!updateScores(batch, WordRig.wr.loginManager.getPlayerId())) {
				// request finished with error
				break;
			}
			synchronized (requestQueue) {
				// Only the sent hashes are removed. Hashes added during the request stay for the
				// next pass.
				requestQueue.removeAll(batch);
			}
			batch.clear();
		}
	}

	/**
	 * Peeks at the head, sends it outside the lock and removes it only on success, so a failure
	 * keeps the order for the retry a minute later. Entries with an empty player id are removed
	 * without being sent.
	 */
	private void processSubmissionQueue() {
		while (true) {
			Score score = null;
			synchronized (submissionQueue) {
				if (submissionQueue.isEmpty()) {
					break;
				}
				score = submissionQueue.get(0);
			}
			if (!"".equals(score.playerId) && !submitScore(score)) {
				// request finished with error
				break;
			}
			synchronized (submissionQueue) {
				// remove score from submission queue
				submissionQueue.remove(score);
				writeSubmissionQueue();
			}
		}
	}

	Runnable submitJob = new Runnable() {

		public void run() {
			processSubmissionQueue();
		};
	};

	private ScoreCache getLocalScores(String levelHash) {
		synchronized (localScores) {
			if (localScores.containsKey(levelHash)) {
				return localScores.get(levelHash);
			}
			return loadLocalScores(levelHash);
		}
	}

	public ScoreCache getHighscores(String levelHash) {
		return getLocalScores(levelHash);
	}

	/**
	 * A stale cache, with no failure in the last five minutes, triggers a refresh of the
	 * surrounding range. For example, index 20 asks LevelGenerator.updateScores for 12 to 28.
	 */
	public ScoreCache getHighscores(String levelHash, int index) {
		ScoreCache cache = getLocalScores(levelHash);
		if (!hasFailed() && cache.needsUpdate()) {
			// update the scores of the surrounding levels as well
			LevelGenerator.updateScores(index - 8, index + 8);
		}
		return cache;
	}

	/**
	 * Used only while holding the localScores lock. Tries the cached object first, then falls back
	 * to the preference entries under "LVL" plus the hash. Either result is put into the map.
	 */
	private ScoreCache loadLocalScores(String levelHash) {
		ScoreCache result = Cache.getObject("LVL" + levelHash, ScoreCache.class);
		if (result == null) {
			List<Score> scoreList = readScoreList("LVL" + levelHash, levelHash);
			result = new ScoreCache();
			result.scores.addAll(scoreList);
		}
		localScores.put(levelHash, result);
		return result;
	}

	private void writeLocalScores(String levelHash) {
		Cache.putObject("LVL" + levelHash, localScores.get(levelHash));
	}

	/**
	 * Walks key0, key1, ... and stops at the first index whose base entry, the player name, is
	 * missing.
	 */
	private void clearKey(String key) {
		int i = 0;
		String cKey = key + i;
		while (WordRig.wr.prefs.contains(cKey)) {
			WordRig.wr.prefs.remove(cKey + "SCORE");
			WordRig.wr.prefs.remove(cKey);
			WordRig.wr.prefs.remove(cKey + "WORD");
			WordRig.wr.prefs.remove(cKey + "HASH");
			WordRig.wr.prefs.remove(cKey + "INDEX");
			WordRig.wr.prefs.remove(cKey + "ID");
			i++;
			cKey = key + i;
		}
	}

	/**
	 * Stores score i under key+i for the name, with suffixes SCORE, WORD, INDEX, ID and HASH, for
	 * example QUE0SCORE. The first flush commits the removal before the rewrite. A null name is
	 * stored as "", because the base entry marks whether the score exists.
	 */
	private void storeScoreList(Iterable<Score> scores, String key, boolean storeLevelHash) {
		clearKey(key);
		WordRig.wr.prefs.flush();
		int i = 0;
		for (Score s : scores) {
			String cKey = key + i;
			WordRig.wr.prefs.putInteger(cKey + "SCORE", s.score);
			if (s.playerName != null) {
				WordRig.wr.prefs.putString(cKey, s.playerName);
			} else {
				WordRig.wr.prefs.putString(cKey, "");
			}
			WordRig.wr.prefs.putString(cKey + "WORD", s.bestWord);
			if (s.levelIndex > 0) {
				WordRig.wr.prefs.putInteger(cKey + "INDEX", s.levelIndex);
			}
			if (s.playerId != null) {
				WordRig.wr.prefs.putString(cKey + "ID", s.playerId);
			}
			if (storeLevelHash) {
				WordRig.wr.prefs.putString(cKey + "HASH", s.levelHash);
			}
			i++;
		}
		WordRig.wr.prefs.flush();
	}

	/**
	 * Reads until the first missing base entry. A null levelHash means the hash comes from each
	 * HASH entry, as the submission queue needs. A missing ID gives a null player id.
	 */
	private List<Score> readScoreList(String key, String levelHash) {
		int i = 0;
		String cKey = key + i;
		List<Score> result = new ArrayList<Score>();
		while (WordRig.wr.prefs.contains(cKey)) {
			int score = WordRig.wr.prefs.getInteger(cKey + "SCORE");
			String player = WordRig.wr.prefs.getString(cKey);
			String bestWord = WordRig.wr.prefs.getString(cKey + "WORD");
			String playerId = null;
			if (WordRig.wr.prefs.contains(cKey + "ID")) {
				playerId = WordRig.wr.prefs.getString(cKey + "ID");
			}
			String hash;
			if (levelHash != null) {
				hash = levelHash;
			} else {
				hash = WordRig.wr.prefs.getString(cKey + "HASH");
			}
			// INDEX is only written when positive, so a missing entry reads as the preferences
			// default.
			int levelIndex = WordRig.wr.prefs.getInteger(cKey + "INDEX");

			Score scoreObj = new Score(score, player, playerId, bestWord, hash, levelIndex);
			result.add(scoreObj);
			i++;
			cKey = key + i;
		}
		return result;
	}

	private void readSubmissionQueue() {
		submissionQueue = readScoreList("QUE", null);
	}

	private void writeSubmissionQueue() {
		storeScoreList(submissionQueue, "QUE", true);
	}

	/**
	 * adds the score to the queue for asynchronous submission.
	 */
	private void addScoreToQueue(Score score) {
		// The queue is persisted before the job is scheduled, so a crash before sending does not
		// lose the score.
		synchronized (submissionQueue) {
			submissionQueue.add(score);
			writeSubmissionQueue();
			workers.execute(submitJob);
		}
	}

	/**
	 * Keeps at most one local score per player, matched by id, or by name for scores without an
	 * id. For example, with 120 stored and 100 reported, the stored score stays and nothing is
	 * added. With 80 stored, the 80 is removed and 100 is added. Queuing for submission below
	 * depends only on a non-empty player id, not on whether the score was stored.
	 */
	public void reportScore(String levelHash, Score score) {
		if (score.playerName != null) {
			WordRig.wr.prefs.putString("LASTNAME", score.playerName);
			WordRig.wr.prefs.flush();
		}

		synchronized (localScores) {
			List<Score> l = getLocalScores(levelHash).scores;
			boolean higherScore = false;
			// if player has a higher score, do not save score and do not
			// submit
			for (Iterator<Score> i = l.iterator(); i.hasNext();) {
				Score s = i.next();

				// check player ids only. if equal overwrite by higher score
				if (s.playerId != null && s.playerId.equals(score.playerId)) {
					if (s.score >= score.score) {
						higherScore = true;
					} else {
						i.remove();
					}
				} else if (s.playerId == null && s.playerName.equals(score.playerName)) {
					if (s.score >= score.score) {
						higherScore = true;
					} else {
						i.remove();
					}
				}
			}

			if (!higherScore) { // add new score
				l.add(score);
				Collections.sort(l);
				writeLocalScores(levelHash);
			}
		}
		if (score.playerId != null && !"".equals(score.playerId)) {
			addScoreToQueue(score);
		}
	}

	private void failed() {
		lastFailure = System.currentTimeMillis();
	}

	private boolean hasFailed() {
		// 5 minutes after the last failure
		if (System.currentTimeMillis() < lastFailure + 300000L) {
			return true;
		}
		return false;
	}
}
