/*
 * Holds downloaded scores and quantiles together with the player and time they were fetched, so
 * needsUpdate can tell when a refresh is due.
 */
package de.obterel.wordrig.scores;

import de.obterel.wordrig.Score;
import de.obterel.wordrig.ScoreManager;
import de.obterel.wordrig.WordRig;

import java.util.LinkedList;
import java.util.List;

public class ScoreCache {
	public List<Score> scores;
	public List<Quantile> quantiles;
	public String playerId;
	public long lastUpdate = 0;
	public ScoreCache() {
		scores = new LinkedList<Score>();
		quantiles = new LinkedList<Quantile>();
	}
	public ScoreCache(List<Score> scores, List<Quantile> quantiles) {
		this.scores = scores;
		this.quantiles = quantiles;
	}
	public void update(List<Score> scores, List<Quantile> quantiles) {
		this.scores = scores;
		// The quantiles list object is kept and refilled rather than replaced, unlike scores.
		this.quantiles.clear();
		this.quantiles.addAll(quantiles);
		this.update();
	}
	
	public void update() {
		this.playerId = WordRig.wr.loginManager.getPlayerId();
		this.lastUpdate = System.currentTimeMillis();
	}
	public boolean needsUpdate() {
		String playerId = WordRig.wr.loginManager.getPlayerId();
		// Null-safe match: two nulls count as equal, and any change of player forces a refresh.
		// While lastUpdate is still 0, the time check below also returns true.
		boolean playerEqual = this.playerId == playerId || (playerId != null && playerId.equals(this.playerId));
		if (! playerEqual) return true;
		/* update every 10 minutes */
		if (System.currentTimeMillis() - lastUpdate > ScoreManager.UPDATEDELAY) return true;
		return false;
	}
}
