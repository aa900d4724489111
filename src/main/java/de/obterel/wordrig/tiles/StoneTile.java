package de.obterel.wordrig.tiles;

/**
 * Stones never fall and can't be chained. Neighbouring stones share a group.
 */
public class StoneTile extends HexTile {
	private int group;

	public StoneTile(int x, int y, int group) {
		super(x, y);
		this.group = group;
	}

	public int getGroup() {
		return group;
	}

	@Override
	public boolean isStatic() {
		return true;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public char toChar() {
		return '@';
	}

	@Override
	public String toString() {
		return "@";
	}
}
