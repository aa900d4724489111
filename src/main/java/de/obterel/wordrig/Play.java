/*
 * Holds one play's running score and best word, keeping the best word's score as text as well.
 */
package de.obterel.wordrig;

public class Play {
	public int score;
	public String bestWord;
	public int bestWordScore;
	public String bestWordScoreStr;
	
	public void reset(){
		score = 0;
		setBestWord("", 0);
	}
	
	public void setBestWord(String bestWord, int bestWordScore){
		this.bestWord = bestWord;
		this.bestWordScore = bestWordScore;
		this.bestWordScoreStr = Integer.toString(bestWordScore);
	}
}
