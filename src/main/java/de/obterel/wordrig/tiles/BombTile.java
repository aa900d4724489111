/*
 * A letter tile stored as 'B' plus its letter and shown with the letter uppercased.
 */
package de.obterel.wordrig.tiles;

public class BombTile extends LetterTile {

	public BombTile(int x, int y, char letter) {
		super(x, y, letter);
	}

	@Override
	public String toString() {
		return "B" + letter;
	}

	@Override
	public char toChar() {
		return Character.toUpperCase(letter);
	}
}
