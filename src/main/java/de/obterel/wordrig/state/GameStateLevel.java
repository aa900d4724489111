/*
 * Saved state of a level in progress, converted to and from JSON by libGDX's Json through its
 * public fields.
 */
package de.obterel.wordrig.state;

import com.badlogic.gdx.utils.Json;

public class GameStateLevel extends GameState {
	public String storedLevel;
	public String levelHash;
	public int score;
	public int moves;
	public int movesMade;
	public String bestWord;
	public int bestWordScore;
	public long randomSeed;
	public float drillHeadAngle;
	public int currentLevel;

	public static GameStateLevel fromString(String state) {
		Json json = new Json();
		return json.fromJson(GameStateLevel.class, state);
	}
	public boolean isValid() {
		// Validity means only that the stored level text contains a ';'.
		return storedLevel.contains(";");
	}
	@Override
	public String toString() {
		Json json = new Json();
		return json.toJson(this);
	}
}
