/*
 * Title menu drawn over a blurred preview of one random level, with buttons for the tutorial,
 * level browsing, optional sign-in and optional language choice. Both the login manager's callback
 * and the login button go through updateUI, which relabels the button to match the login state.
 * Once the player is signed in, updateUI also refreshes scores for levels from four below to four
 * above the current one. activated triggers the same score refresh once, on the first activation.
 */
package de.obterel.wordrig.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import de.obterel.wordrig.LevelGenerator;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.globals.RG.TextAlignment;
import de.obterel.wordrig.languages.LocalizedLanguage;
import de.obterel.wordrig.login.AbstractLoginManager.LoginState;
import de.obterel.wordrig.menu.widgets.Button;

public class MainMenu extends SubMenu{
	private final int levelNumber;
	public static LevelPreview background;
	private Button loginButton;
	
	/**
	 * Cleared on the first activation, so the score refresh in activated runs only once.
	 */
	private boolean firstLogin = true;
	
	public MainMenu() {
		init();
		
		// A random level from 1 to LASTLEVEL is kept for this menu's lifetime, so invalidate redraws
		// the same background.
		levelNumber = Globals.rand.nextInt(LevelGenerator.LASTLEVEL)+1;
		background = new LevelPreview();
		background.setLevel(levelNumber);
		
		WordRig.wr.loginManager.setCallback(new Callback() {
			@Override
			public void call() {
				updateUI();
			}			
		});		
		
				
		createUI();
		Gdx.app.debug("MainMenu", "Init FB id: "+background.fb.hashCode());		
	}

	public void createUI() {
		Button button = new Button(WordRig.wr.i18b.get("tutorial"));
		button.setFontSize(RG.FONTSIZE_MEDIUM);
		button.onClick(new Callback() {
			@Override
			public void call() {
				// The tutorial starts as level number 0.
				WordRig.wr.newLevel(0,WordRig.wr.loc.getTutorial());
			}});
		layout.addWidget(button,RG.screenHeight-0.8f);
		
		button = new Button(WordRig.wr.i18b.get("play"));
		button.onClick(new Callback() {
			@Override
			public void call() {
				WordRig.wr.menu.switchMenu(Menu.MenuName.LEVEL);
			}
		});
		layout.addWidget(button, RG.screenHeight-0.6f);	
		
		// The login button exists only when login is supported; updateUI sets its first label
		// straight away.
		if (WordRig.wr.loginManager.isLoginSupported()) {
			loginButton = new Button("");
			layout.addWidget(loginButton,RG.screenHeight-1.1f);
			updateUI();
			loginButton.onClick(new Callback() {
				@Override
				public void call() {
					// Logged in or pending leads to logging out and any other state to logging in,
					// and the label is updated at once instead of waiting for the callback.
					if (WordRig.wr.loginManager.getState() == LoginState.LOGGEDIN | 
							WordRig.wr.loginManager.getState() == LoginState.PENDING) {
						WordRig.wr.loginManager.logOut();
					}
					else 
						WordRig.wr.loginManager.logIn();

					updateUI();
				}
			});
		}

		// The language button appears only when there is more than one language to choose.
		if (LocalizedLanguage.getAllLanguages().size() > 1) {
			button = new Button(WordRig.wr.i18b.get("language"));
			button.onClick(new Callback() {
				@Override
				public void call() {
					WordRig.wr.menu.switchMenu(Menu.MenuName.LANGUAGE);
				}
			});
			layout.addWidget(button,RG.screenHeight-1.3f);
		}
				
	}

	private void updateUI() {
		// Returns early until loading is done, leaving the button label unchanged.
		if (!WordRig.wr.isLoadDone()) return;
		
		LoginState state = WordRig.wr.loginManager.getState();
		
		if (state == LoginState.LOGGEDIN) { 
			LevelGenerator.updateScores(WordRig.wr.currentLevel-4, WordRig.wr.currentLevel+4);
		}
		
		// A state other than these four keeps the previous label.
		if (state == LoginState.LOGGEDIN) loginButton.setLabel(WordRig.wr.i18b.get("signout"));
		else if (state == LoginState.PENDING) loginButton.setLabel("...");		
		else if (state == LoginState.ERROR) loginButton.setLabel(WordRig.wr.i18b.get("signinerror"));
		else if (state == LoginState.LOGGEDOUT) loginButton.setLabel(WordRig.wr.i18b.get("signin"));
		
		RG.requestRendering();		
	}
	
	@Override
	public void render() {
		
		RG.batch.begin();
		RG.batch.setShader(RG.fontShader);
		RG.setFontSize(RG.FONTSIZE_HUGE);
		RG.font.setColor(0,0,0,0.3f);		

		// The title is drawn twice: first a translucent black copy shifted 0.01 right and down as
		// a shadow, then the white text.
		RG.drawText("WordRig", 0.51f, RG.screenHeight-0.25f-0.01f, TextAlignment.CENTER, TextAlignment.CENTER, RG.font);
		RG.font.setColor(1,1,1,1);		
		RG.drawText("WordRig", 0.5f, RG.screenHeight-0.25f, TextAlignment.CENTER, TextAlignment.CENTER, RG.font);
		RG.batch.end();
		
		RG.shapeRenderer.setProjectionMatrix(RG.camera.combined);
		layout.render();
	}

	@Override
	public void invalidate() {
		Gdx.app.debug("MainMenu", "invalidated FB id: "+background.fb.hashCode());
		// Redraws the same level chosen in the constructor.
		background.setLevel(levelNumber);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		background.dispose();
	}
	
	
	@Override
	public boolean keyUp(int keycode) {
		// The menu key refreshes the menu and consumes the event; other keys are left to other
		// handlers.
		if (keycode == Keys.MENU) {
			WordRig.wr.menu.refreshMenu();
			return true;
		}		
		return false;
	}
	
	@Override
	public void activated() {
		super.activated();
		// With the back key no longer caught, the system handles it normally while this menu is
		// shown.
		Gdx.input.setCatchBackKey(false);
		if (firstLogin) {
			firstLogin = false;
			LevelGenerator.updateScores(WordRig.wr.currentLevel-4, WordRig.wr.currentLevel+4);
		}
	}
}
