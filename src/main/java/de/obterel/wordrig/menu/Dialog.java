/*
 * Base for sub-menus drawn over a translucent panel; setSize centres the panel horizontally and
 * sets its top edge y.
 */
package de.obterel.wordrig.menu;

import de.obterel.wordrig.globals.RG;

public abstract class Dialog extends SubMenu {

	protected float width = 0.8f;
	protected float height = 0.4f;
	protected float x = 0.1f;
	protected float y;
	
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		x = (1 - width) / 2;
		// Leaves a third of the free height above the panel: screenHeight 1.5 and height 0.4 give
		// y = 1.5 - 1.1/3 ≈ 1.13.
		y = RG.screenHeight - (RG.screenHeight - height) / 3;
	}
	
	@Override
	public void render() {	
		layout.render();		
	}

	@Override
	public void renderBackground() {
		RG.batch.begin();
		RG.batch.setColor(1, 1, 1, 0.1f);
		// The negative height draws the panel downward from its top edge y.
		RG.batch.draw(RG.rectangle, x, y, 0, 0, width, -height, 1, 1, 0);
		RG.batch.end();
		
	}

}
