/*
 * Grid cell holding at most one tile, its integer column and row, and a render position where odd
 * rows sit half a tile right; it gives screen coordinates, passes its tile to another cell, and
 * tests hex adjacency.
 */
package de.obterel.wordrig;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.HexTile;

public class HexField {
	public HexTile tile;
	public final int x;
	public final int y;
	public final float rx;
	public final float ry;

	public static boolean isOffset(int y) {
		if(y%2 != 0)
			 return true;
		return false;
	}
	
	public boolean isOffset() {
		return isOffset(y);
	}
	
	public HexField(int x, int y) {
		this.x = x;
		this.y = y;

		if(isOffset()) // odd rows are shifted half a tile to the right
			rx = x+0.5F;
		else
			rx = x;
		ry = y;
	}

	public float getLeft() {
		return RG.marginLeft + rx*RG.tileSize;
	}
	
	public float getTop(float cameraPos) {
		return RG.screenHeight - (cameraPos+y*RG.tileSize*0.75F+RG.HEADERSIZE);
	}

	public void moveTo(HexField target) {
        target.tile = tile;
		tile.move(target.x,target.y);
		tile = null;
	}

	/**
	 * The rows above and below touch at dx 0 and +1 from an odd row, and at dx 0 and -1 from an
	 * even row; for example, (2,3) borders (2,2), (3,2), (2,4) and (3,4).
	 */
	public boolean isNeighbor(HexField test) {
		int dx = test.x-x;
		int dy = Math.abs(test.y-y);
		if(dy == 0 && (dx == 1 || dx == -1))
			return true;
		if(isOffset(y)) {
			if(dy == 1 && (dx == 0 || dx == 1))
				return true;
		} else {
			if(dy == 1 && (dx == 0 || dx == -1))
				return true;
		}
		return false;
	}
}
