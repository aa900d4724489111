/*
 * Base for board tiles, holding grid position, selection flags and a renderer; fromString builds
 * the matching subclass from a short text code.
 */
package de.obterel.wordrig.tiles;

import de.obterel.wordrig.HexField;
import de.obterel.wordrig.Level;

public abstract class HexTile {
	public int x;
	public int y;
	public ITileRenderer renderer;
	public boolean isChained;
	public boolean isInRange;
	public abstract char toChar();
	@Override
	public abstract String toString();
	
	/**
	 * The first character picks the type and an optional second gives the letter, so "LA" yields a
	 * LetterTile for 'A'. t must be non-empty; ' ' means an empty cell, and unknown types become
	 * LetterTile.
	 */
	public static HexTile fromString(String t, int x, int y, Level level) {
		char type = t.charAt(0);
		char letter = ' ';
		if (t.length() > 1) letter = t.charAt(1); 
		if (type == ' ') return null;
		if (type == '*') return new DrillHead(x, y);
		if (type == '+') return new JewelTile(x, y);
		if (type == '@') return new StoneTile(x, y, 0);
		if (type == '|') return new DrillTile(x, y, 0, null, null);
		if (type == 'B') return new BombTile(x, y, letter);
		if (type == 'R') return new RainbowTile(x, y, letter, level.seededRand);
		return new LetterTile(x, y, letter);
	}

	public HexTile(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public boolean isStatic() {
		return false;
	}
	public boolean isSelectable() {
		if (! isInRange) {
			return false;
		}
		// Edge columns are excluded: column 7 on offset rows, column 0 on the others.
		if (HexField.isOffset(y)) {
			if (x == 7) {
				return false;
			}
		}
		else {
			if (x == 0) {
				return false;
			}
		}
		return isInRange;
	}
	public void move(int x, int y) {
		this.x = x;
		this.y = y;
		// renderer must already be assigned here.
		renderer.move(x, y);
	}
}
