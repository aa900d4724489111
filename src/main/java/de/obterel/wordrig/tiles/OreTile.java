/*
 * A tile holding an integer value, shown as '&' and serialized as '&' followed by that value.
 */
package de.obterel.wordrig.tiles;

public class OreTile extends HexTile {

	int value;
	public OreTile(int x, int y, int value) {
		super(x, y);
		this.value = value;
	}

	@Override
	public char toChar() {
		return '&';
	}

	@Override
	public String toString() {
		return "&" + value;
	}

}
