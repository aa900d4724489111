/*
 * A percentile entry pairing a percent with a score; sorting orders entries by ascending percent.
 */
package de.obterel.wordrig.scores;

public class Quantile implements Comparable<Quantile> {
	public int percent;
	public int score;
	
	public transient String scoreStr;
	
	public Quantile() {}
	
	public Quantile(int percent, int score) {
		this.percent = percent;
		this.score = score;
	}

	@Override
	public int compareTo(Quantile o) {
		return this.percent - o.percent;
	}
}
