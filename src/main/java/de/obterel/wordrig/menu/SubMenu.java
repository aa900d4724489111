/*
 * Base class for menu screens. It takes touch input from the first pointer only: a press on a
 * widget from layout focuses it and clicks it if released over the same widget. A press elsewhere
 * becomes a horizontal drag reported through dragged and dragEnd, or else a plain release reported
 * through touchUp(). Back or Escape closes an open dialog or returns to the main menu.
 */
package de.obterel.wordrig.menu;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Disposable;

import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.menu.widgets.Widget;

public abstract class SubMenu implements InputProcessor, Disposable {
	/**
	 * Finds the widget under a screen position for all touch handlers.
	 */
	Layout layout=new Layout();

	// tracking horizontal dragging
	private float touchDownX;
	private boolean isDragging=false;
	// only the focussed widget may only receive touchUps 
	private Widget focussedWidget=null;

	protected void init() {};
	public void render() {};

	public void activated() {};
	/**
	 * Draws the main menu's shared background buffer, if one exists, across the whole screen.
	 */
	public void renderBackground() {
		if(MainMenu.background!=null) {
			RG.batch.setShader(null);
			RG.batch.begin();
			RG.batch.setColor(1,1,1,1);
			RG.drawFlipped(MainMenu.background.fb.getColorBufferTexture(), 0,0,1,RG.screenHeight);    
			RG.batch.end(); 
		}
	}

	@Override
	public void dispose() {

	}

	/**
	 * The distance passed is measured from the touch-down position, not from the previous drag
	 * event.
	 */
	public void dragged(float distance) { };
	// end of drag reached -> reset drag amount to 0
	public void dragEnd() { };

	/**
	 * Called only for a release that neither pressed a widget nor ended a drag.
	 */
	public void touchUp() {}

	public void invalidate() {}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {      
		if(keycode== Keys.BACK || keycode== Keys.ESCAPE) {
			// The first back press closes a dialog; only without a dialog does it return to MAIN.
			if(!WordRig.wr.menu.cancelDialog())
				WordRig.wr.menu.switchMenu(Menu.MenuName.MAIN);
			return true;
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {      
		// Other pointers are declined, so multi-touch never changes focus or drag state.
		if(pointer==0) {        
			focussedWidget=layout.getClickedWidget(screenX, screenY);
			if(focussedWidget!=null) {
				focussedWidget.setFocussed(true);        
			}

			touchDownX=RG.coordX(screenX);
			return true;
		} 
		else {
			return false;
		}
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {      
		if(pointer==0) {        
			Widget releasedWidget=layout.getClickedWidget(screenX, screenY);
			boolean touchUp=false;
			// if focussed widget = releasedWidget, it gets the touchUp event
			if(focussedWidget!=null) {  
				focussedWidget.setFocussed(false);
				// A widget pressed and then released over a different widget, or over empty space,
				// is not clicked.
				if(releasedWidget==focussedWidget) {
					releasedWidget.clicked();          
				}
			}
			else
				touchUp=true;

			// end drag
			if(isDragging) {				
				dragEnd();
				touchUp=false;
			}
			isDragging=false;

			// also tell submenu, that touch up happened
			if(touchUp)
				touchUp();

			focussedWidget=null;
			return true;
		} 
		else {
			return false;
		}
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if(pointer==0) {
			Widget touchedWidget=layout.getClickedWidget(screenX, screenY);
			if(focussedWidget!=null) {
				// Focus follows the finger: leaving the pressed widget removes its highlight, and
				// returning restores it.
				focussedWidget.setFocussed(touchedWidget==focussedWidget);
			}
			else {
				float cX=RG.coordX(screenX);
				// Movement over 0.005 starts a drag, which lasts until release even if the finger
				// returns near its start.
				if(Math.abs(cX-touchDownX)>0.005f) 
					isDragging=true;
				if(isDragging)
					dragged(cX-touchDownX);
			}
			return true;
		} 
		else {
			return false;
		}
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
}
