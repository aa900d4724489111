package de.obterel.wordrig.tiles;

/**
 * A jewel in a word gives a move back.
 */
public class JewelTile extends HexTile {

	public JewelTile(int x, int y) {
		super(x, y);
	}

	@Override
	public char toChar() {
		return '+';
	}

	@Override
	public String toString() {
		return "+";
	}
}
