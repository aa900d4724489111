/*
 * Places menu widgets in unit coordinates, with x from 0 to 1, tracking the next free vertical
 * position; it also hit-tests touches and draws every widget. Positions start at RG.screenHeight
 * and move down, and every add moves lastPos below the widget just placed, so a later plain add
 * stacks beneath it.
 */
package de.obterel.wordrig.menu;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.menu.widgets.Widget;

import java.util.ArrayList;
import java.util.List;

public class Layout {
	
	List<Widget> widgets = new ArrayList<Widget>();
	private float lastPos = RG.screenHeight;
	
	void addWidget(Widget widget) {
		// Example: lastPos 1.5 and a widget 0.2 high puts it at 1.4 and leaves lastPos at 1.2.
		widget.setPosition(0.5f - widget.width / 2, lastPos - 0.1f);
		lastPos -= widget.height + 0.1f;
		widgets.add(widget);
	}
	
	void addWidget(Widget widget, float posY) {
		widget.setPosition(0.5f - widget.width / 2, posY);
		lastPos = posY - 0.1f - widget.height;
		widgets.add(widget);
	}
	
	void addWidget(Widget widget, float posX, float posY) {
		widget.setPosition(posX, posY);
		lastPos = posY - 0.1f - widget.height;
		widgets.add(widget);
	}
	
	void addWidget(Widget widget, float posY, int column, int columns) {
		// Centres the widget in its column: column 0 of 3 puts its centre at 1/6.
		widget.setPosition((1f / columns) * (column + 0.5f) - widget.width / 2, posY);
		lastPos = posY - 0.1f - widget.height;
		widgets.add(widget);
	}
	
	public Widget getClickedWidget(int screenX, int screenY) {
		float x = RG.coordX(screenX);		
		float y = RG.coordY(screenY);
		
		// The first hit in insertion order wins; returns null when no widget contains the point.
		for (Widget widget : widgets) {
			if (widget.contains(x, y)) {
				return widget;
			}
		}
		
		return null;
	}
	
	public void render() {
		render(RG.FONTSIZE_LARGE);
	}

	public void render(float fontSize) {
		RG.batch.begin();
		for (Widget widget : widgets) {
			widget.render();
		}
		RG.batch.end();
		// The font batch draws after the sprite batch ends, so text lands over the widget
		// graphics.
		RG.fontBatch.render();
	}
}
