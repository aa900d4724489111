/*
 * A leaderboard entry: a score with its text form, a player's display name and ID, best word and
 * level, ordered for sorting.
 */
package de.obterel.wordrig;

public class Score implements Comparable<Score>{
	public int score;
	public String scoreStr;
	public String playerName;
	public String bestWord;
	public String levelHash;
	public int levelIndex;
	public String playerId;
	
	public Score(){
		score = 0;
		playerId = null;
		levelHash = null;
		scoreStr = "";
		bestWord = "";
		playerName = "";
		levelIndex = 0;
	}
	
	public Score(int score, String playerName, String playerId, String bestWord, String levelHash, int levelIndex){
		this.score = score;
		this.scoreStr = Integer.toString(score);
		setName(playerName);
		this.playerId = playerId;
		this.bestWord = bestWord;
		this.levelHash = levelHash;
		this.levelIndex = levelIndex;
	}
	
	/**
	 * Null becomes an empty name. A name longer than 10 characters keeps its first 10 and gains
	 * "...", so a 12-character name becomes 13.
	 */
	private void setName(String name){
        if (name == null){
        	playerName = "";
        	return;
        }
        
        //shorten long names
        if (name.length() > 10){
        	name = name.substring(0, 10) + "...";
        }
        
        playerName = name;
	}

	/**
	 * Sorts higher scores first. On a tie, the logged-in player's entry goes first and any other
	 * tie returns -1, so equal scores never compare as 0.
	 */
	@Override
	public int compareTo(Score other) {
		//equal scores: order by ownership
    	if (other.score == score){
    		//check if score is yours
    		if (other.playerId != null && WordRig.wr.loginManager.isLoggedIn()){
	    		if (WordRig.wr.loginManager.getPlayerId().equals(other.playerId)){
	    			//yours: set higher than other
    				return 1;
	    		}
    		}
    		//otherwise, set lower than other
    		return -1;
    	}
		// Example: this 50 and other 80 gives 30, positive, so this sorts after the higher score.
		return other.score - score;
	}
}
