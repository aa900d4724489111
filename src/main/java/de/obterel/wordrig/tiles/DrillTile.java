/*
 * A fixed, unselectable tile of the drill's track, serialized as '|', that records the side it is
 * entered from and the side it leaves toward.
 */
package de.obterel.wordrig.tiles;

import de.obterel.wordrig.HexField;

public class DrillTile extends HexTile {
	public int steps;
	public DrillHead drillHead;
	public int inAngle;
	public int outAngle;
	
	public DrillTile(int x, int y, int steps, DrillHead drillHead, DrillTile previous) {
		super(x, y);
		this.drillHead = drillHead;
		this.steps = steps;
		// Without a drill head both angles stay at 0.
		if (drillHead != null) {
			this.setPrevious(previous, drillHead.x, drillHead.y);
		}
	}
	
	public void setPrevious(DrillTile previous, int drillHeadX, int drillHeadY) {
		if (previous == null) {
			inAngle = 0;
		}
		else if (HexField.isOffset(y) && this.x == previous.x || this.x > previous.x) {
			inAngle = 1;
		}
		else {
			inAngle = -1;
		}
		if (HexField.isOffset(drillHeadY) && drillHeadX == this.x || drillHeadX > this.x) {
			outAngle = 1;
		}
		else {
			outAngle = -1;
		}
	}
	
	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public boolean isStatic() {
		return true;
	}

	@Override
	public char toChar() {
		return '|';
	}

	@Override
	public String toString() {
		return "|";
	}
}
