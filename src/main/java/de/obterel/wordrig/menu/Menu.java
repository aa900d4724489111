/*
 * Menu keeps the active SubMenu, a cache of SubMenu instances keyed by MenuName, an optional
 * Dialog, and a frame buffer holding a blurred snapshot of the screen. switchMenu and showDialog
 * both snapshot the shown menu into blurBuffer and set fade to 0. Each render call then advances
 * fade. The old content is drawn under a blurred overlay that grows stronger until the eased value
 * reaches 0.5, then the new content is drawn under an overlay that fades away. A pending menu
 * waits in nextMenu until that midpoint. cancelDialog runs the dialog transition in reverse, and
 * render drops the dialog once it is fully faded.
 */
package de.obterel.wordrig.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.globals.RG.RampMode;
import de.obterel.wordrig.rendering.BlurRenderer;

import java.util.LinkedHashMap;

public class Menu {
	public enum MenuName{MAIN,LEVEL,LANGUAGE};    
	private MenuName currentMenuName;
	private SubMenu currentMenu;
	// don't switch immediately to new menu when fading
	private SubMenu nextMenu;
	private Dialog dialog;
	private LinkedHashMap<MenuName,SubMenu> menuCache;
	private FrameBuffer blurBuffer;
	/**
	 * Runs from 0 up to 1; a value below 1 means a menu or dialog transition is still running.
	 */
	private float fade=1;
	private boolean fadeDialog=false;
	private final float FADESPEED=2.5f;

	public Menu() {
		menuCache=new LinkedHashMap<MenuName,SubMenu>();

		// The blur buffer is created once and reused by every transition.
		blurBuffer=BlurRenderer.createBlurBuffer();
		currentMenu=getMenuInstance(MenuName.MAIN);
		currentMenuName=Menu.MenuName.MAIN;
	}

	public void refreshMenu() {
		// invalidate cached menus and re-render the dialog background
		for(SubMenu menu : menuCache.values())
			menu.invalidate();
		if(dialog!=null) {
			renderDialogBackground();
		}
	}

	/**
	 * Disposes every cached submenu and empties the cache, so later getMenuInstance calls build
	 * fresh instances.
	 */
	public void reloadMenus() {
		for(SubMenu menu : menuCache.values()) {
			menu.dispose();			
		}
		menuCache.clear();
	}

	public void switchMenu(Menu.MenuName menuName) {
		currentMenuName=menuName;
		SubMenu newMenu=getMenuInstance(menuName);
		Gdx.input.setCatchBackKey(true);
		Gdx.app.debug("Menu","switchMenu "+menuName.toString());
		if(currentMenu==null) {
			currentMenu=newMenu;
			activateMenu(newMenu);
		}
		else {
			// The old menu is captured before fade is reset, so the overlay shows its last state.
			renderDialogBackground();
			fade=0;
			// Input goes to the new menu at once, even though it is only drawn after the fade
			// midpoint.
			activateMenu(newMenu);
			nextMenu=newMenu;
		}
	}

	public void renderMenu() {
		currentMenu.renderBackground();
		currentMenu.render();
	}

	public void render() {  
		RG.batch.setShader(null);
		if(dialog!=null || fadeDialog) { 
			fade=RG.interp(fade,FADESPEED);
			// While the dialog opens, rfade rises from 0 to 1. When fadeDialog is set it is
			// inverted and falls from 1 to 0, so the dialog half plays first and the menu half
			// last.
			float rfade=RG.ramp(RampMode.EASE_OUT, fade);
			if(fadeDialog) {
				rfade=1-RG.ramp(RampMode.EASE_OUT, fade);
			}

			if(rfade<0.5f) {
				// a menu switched to while the dialog was open is shown from here on
				if (nextMenu!=null) {
					currentMenu=nextMenu;
					nextMenu=null;
				}
				renderMenu();

				// The overlay alpha doubles rfade, e.g. rfade 0.25 gives alpha 0.5 and rfade 0.5
				// gives full blur.
				RG.batch.setColor(1,1,1,rfade/0.5f);
				RG.batch.begin();
				RG.drawFlipped(blurBuffer.getColorBufferTexture(), 0,0,1,RG.screenHeight);    
				RG.batch.end();    
			}
			else {
				// blurred background, then the dialog, then an overlay with fading alpha
				RG.batch.setColor(1,1,1,1);
				RG.batch.begin();
				RG.drawFlipped(blurBuffer.getColorBufferTexture(), 0,0,1,RG.screenHeight);    
				RG.batch.end();    
				dialog.renderBackground();
				dialog.render();

				if(fade<1f) {
					// Overlay alpha falls from 1 at rfade 0.5 to 0 at rfade 1, e.g. rfade 0.75
					// gives 0.5.
					RG.batch.setColor(1,1,1,1-(rfade-0.5f)/0.5f);
					RG.batch.begin();
					RG.drawFlipped(blurBuffer.getColorBufferTexture(), 0,0,1,RG.screenHeight);   
					RG.batch.end();    
				}      
			}

			// Once the closing fade reaches 0, the dialog is dropped and later frames take the
			// plain menu branch.
			if(fadeDialog && rfade<=0) {
				fadeDialog=false;
				dialog=null;
			}
			// Asks for another frame only while the transition is unfinished.
			if(fade<1) {
				RG.requestRendering();    
			}
		}
		// fade menus
		else {
			if(fade<1) {
				fade=RG.interp(fade,FADESPEED);
				float rfade=RG.ramp(RampMode.EASE_OUT, fade);
				// render old menu while rfade is in 0..0.5
				if(rfade<0.5f) {
					renderMenu();

					// render an overlay with increasing alpha (0 .. 1)
					RG.batch.setColor(1,1,1,rfade/0.5f);
					RG.batch.begin();
					RG.drawFlipped(blurBuffer.getColorBufferTexture(), 0,0,1,RG.screenHeight);    
					RG.batch.end();            
				}
				else {
					// now we're using new nextMenu
					if (nextMenu!=null) {
						currentMenu=nextMenu;
						nextMenu=null;
					}
					renderMenu();
					RG.batch.setColor(1,1,1,1-(rfade-0.5f)/0.5f);
					RG.batch.begin();
					RG.drawFlipped(blurBuffer.getColorBufferTexture(), 0,0,1,RG.screenHeight);    
					RG.batch.end();          
				}
				RG.requestRendering();
			}
			// normal rendering without fading
			else {
				renderMenu();
			}
		}

	}

	/**
	 * Creates each submenu lazily and caches it, so a menu keeps its state across switches until
	 * reloadMenus.
	 */
	public SubMenu getMenuInstance(MenuName menuName) {
		SubMenu result=menuCache.get(menuName);
		if(result==null) {
			if(menuName==MenuName.MAIN)
				result=new MainMenu();
			else if(menuName==MenuName.LEVEL) 
				result=new LevelMenu();
			else if(menuName==MenuName.LANGUAGE) 
				result=new LanguageMenu();
			menuCache.put(menuName, result);
		}
		return result;
	}

	/**
	 * Returns null for a menu that has not been created yet.
	 */
	public SubMenu getCachedMenuInstance(MenuName menuName) {
		return menuCache.get(menuName);
	}

	/**
	 * Completes a pending switch instantly by skipping the fade, then hands input back to the
	 * current menu.
	 */
	public void activate() {    
		if (nextMenu!=null) {
			currentMenu=nextMenu;
			nextMenu=null;
			fade=1;
		}
		activateMenu(currentMenu);
	}

	private void activateMenu(SubMenu menu) {
		Gdx.app.debug("Menu","activateMenu");
		// cancelDialog gives input to currentMenu, so setting the processor afterwards makes sure
		// the given menu ends up with input.
		cancelDialog();
		Gdx.input.setInputProcessor(menu);
		menu.activated();
	}

	public MenuName getCurrentMenuName() {
		return currentMenuName;
	}

	private void renderDialogBackground() {
		RG.beginFrameBuffer(blurBuffer);
		renderMenu();
		RG.endFrameBuffer();
		// Blurs the snapshot twice in place with decreasing amounts.
		RG.blurRenderer.renderBlurred(blurBuffer.getColorBufferTexture(),blurBuffer, 0.005f);
		RG.blurRenderer.renderBlurred(blurBuffer.getColorBufferTexture(),blurBuffer, 0.003f);
	}

	public void showDialog(Dialog dialog) {		
		renderDialogBackground();
		fade=0;
		this.dialog = dialog;
		Gdx.input.setInputProcessor(dialog);		
	}

	/**
	 * Returns true whenever a dialog exists, even while it is already fading out. Repeated calls
	 * do not restart the fade, and SubMenu.keyUp uses the result to decide between closing the
	 * dialog and going back.
	 */
	public boolean cancelDialog() {
		if(dialog!=null) {
			if(!fadeDialog) {
				Gdx.input.setInputProcessor(currentMenu);
				fade=0;
				fadeDialog=true;
			}
			return true;
		}
		return false;
	}
}
