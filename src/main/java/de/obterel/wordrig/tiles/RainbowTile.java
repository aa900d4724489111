/*
 * A letter tile that draws a fresh random letter, and so a new score, each time it moves, using
 * the Random it was built with.
 */
package de.obterel.wordrig.tiles;

import de.obterel.wordrig.WordRig;

import java.util.Random;

public class RainbowTile extends LetterTile {
	Random random;
	public RainbowTile(int x, int y, char letter, Random r) {
		super(x, y, letter);
		random = r;
	}

	public RainbowTile(int x, int y, Random r) {
		super(x, y, r);
		random = r;
	}
	
	@Override
	public void move(int x, int y) {
		super.move(x, y);
		setLetter(WordRig.wr.loc.getLetter(random));
	}

	@Override
	public String toString() {
		return "R" + letter;
	}
}
