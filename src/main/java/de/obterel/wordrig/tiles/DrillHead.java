package de.obterel.wordrig.tiles;

/**
 * The drill's tip; HexGrid moves it down along the deepest holes.
 */
public class DrillHead extends HexTile {

	public DrillHead(int x, int y) {
		super(x, y);
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public char toChar() {
		return '*';
	}

	@Override
	public String toString() {
		return "*";
	}
}
