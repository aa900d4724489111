/*
 * A tile carrying a letter whose score is looked up from the localization whenever the letter is
 * set through a constructor or setLetter, either given or drawn randomly.
 */
package de.obterel.wordrig.tiles;

import de.obterel.wordrig.WordRig;

import java.util.Random;

public class LetterTile extends HexTile {
	public char letter;
	public int score;
	
	public LetterTile(int x, int y, char letter) {
		super(x, y);
		this.setLetter(letter);
	}
	public LetterTile(int x, int y, Random r) {
		super(x, y);
		this.letter = WordRig.wr.loc.getLetter(r);
		init();
	}
	public void setLetter(char letter) {
		this.letter = letter;
		init();
	}
	
	private void init() {
		this.score = WordRig.wr.loc.getScore(letter);
	}

	@Override
	public char toChar() {
		return this.letter;
	}

	@Override
	public String toString() {
		// Serialized as 'L' plus the letter, which HexTile.fromString reads back.
		return "L" + this.letter;
	}
}
