/*
 * End-of-level screen that counts up the score, turns each remaining move into a bonus and, unless
 * the player is logged in, lets them type a name. setScores must be called before the first
 * render, because render reads play and the bonus values. render runs two animations: the shown
 * score climbs toward play.score, and the move countdown adds to play.score, so the shown score
 * keeps chasing a growing target. submit either returns to the menu for the tutorial, or credits
 * what is left and reports the name to the level.
 */
package de.obterel.wordrig.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import de.obterel.wordrig.Play;
import de.obterel.wordrig.StateMachine;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.menu.widgets.Button;

public class CompletedMenu extends SubMenu {

	private Button doneButton;
	private String strEnter;
	private String strOk;
	
	private String scoreStr;
	
	private float score;
	
	private String name;
	private String nameDisp;
	/**
	 * True while the shown name is the remembered one; the first typed character replaces it
	 * instead of appending.
	 */
	private boolean newName;
	
	private int moves;
	private int bonus;
	private String bonusStr;
	/**
	 * Counts down from 1 to the next bonus step.
	 */
	private float bonusCount;
	
	private boolean isTutorial;
	
	private Play play;
	
	private boolean isLoggedIn;
	
	public CompletedMenu(boolean isTutorial) {
		this.isTutorial = isTutorial;
		
		newName = true;
		// Pre-fills the name with the last one stored in preferences.
		String lastName = WordRig.wr.prefs.getString("LASTNAME");
		if (lastName == null) {
			lastName = "";
		}
		setName(lastName);
		
		strEnter = WordRig.wr.i18b.get("entername");
		strOk = WordRig.wr.i18b.get("ok");
		init();
		createUI();
	}
	
	public void createUI() {
		doneButton = new Button(strOk);
		doneButton.onClick(new Callback() {
			@Override
			public void call() {
				submit();				
			}
		});
		
		layout.addWidget(doneButton, 0.1f);
	}

	@Override
	public void renderBackground() {
	}
	
	public void setScores(Play play, int moves, int movesMade) {
		score = 0;
		// Integer division: a score of 900 over 12 moves gives a bonus of 75 per remaining move. A
		// movesMade of zero throws ArithmeticException.
		bonus = play.score / movesMade;
		setBonusCount(moves);
		this.play = play;
		isLoggedIn = WordRig.wr.loginManager.isLoggedIn();
	}
	
	public void setBonusCount(int moves) {
		this.moves = moves;
		// With bonus 75 and 5 moves this shows "75x5".
		bonusStr = bonus + "x" + moves;
		bonusCount = 1f;
	}

	@Override
	public void render() {	
		if (score < play.score) {
			// Climbs 300 points per second and is capped at the target.
			score += RG.deltaTime * 300f;
			if (score > play.score) {
				score = play.score;				
			} 
			scoreStr = Integer.toString((int)score);
			RG.requestRendering();
		}
		
		// Count the remaining moves down, adding the bonus to the score for each one
		if (moves > 0) {
			// Dropping 4 per second gives one step each quarter second, so 5 moves at 75 add 375
			// over 1.25 seconds.
			bonusCount -= RG.deltaTime * 4f;
			if (bonusCount <= 0f) {
				play.score += bonus;
				setBonusCount(moves - 1);								
				bonusCount = 1f;
			}
			RG.requestRendering();
		}
		
		RG.batch.begin();
		RG.batch.setShader(RG.fontShader);
		
		RG.setFontSize(RG.FONTSIZE_HUGE);
		RG.batch.flush();
		RG.font.setColor(1, 1, 1, 1);
		// When logged in, the name lines are not drawn and the score and bonus lines are offset by
		// 0.2.
		float offset = isLoggedIn ? 0.2f : 0;
		RG.drawTextShadow(scoreStr, 0.5f, RG.screenHeight - 0.45f - offset, RG.TextAlignment.CENTER, RG.TextAlignment.CENTER, RG.font);
		if (!isLoggedIn) {
			RG.drawTextShadow(nameDisp, 0.5f, RG.screenHeight - 0.8f, RG.TextAlignment.CENTER, RG.TextAlignment.CENTER, RG.font);
		}
		RG.setFontSize(RG.FONTSIZE_LARGE);
		RG.batch.flush();
		RG.drawTextShadow(bonusStr, 0.5f, RG.screenHeight - 0.3f - offset, RG.TextAlignment.CENTER, RG.TextAlignment.CENTER, RG.font);
		if (!isLoggedIn && !isTutorial) {
			RG.drawTextShadow(strEnter, 0.5f, RG.screenHeight - 0.65f, RG.TextAlignment.CENTER, RG.TextAlignment.CENTER, RG.font);
		}
		RG.batch.end();
		
		
		RG.shapeRenderer.setProjectionMatrix(RG.camera.combined);
		layout.render();
	}
	
	private void submit() {
		if (isTutorial) {
			WordRig.wr.state.changeState(StateMachine.State.MENU);
			return;
		}
		
		// Adds at once whatever the countdown has not yet credited; setting moves to zero stops
		// render from adding it again.
		play.score += bonus * moves;
		setBonusCount(0);
		Gdx.input.setInputProcessor(null);
		Gdx.input.setOnscreenKeyboardVisible(false);
		WordRig.wr.level.completed(name);
	}
	
	@Override
	public void touchUp() {
		if (!isLoggedIn && !isTutorial) {
			Gdx.input.setOnscreenKeyboardVisible(true);
		}
	}
	
	@Override
	public boolean keyUp(int keycode) {
		if (keycode == Keys.BACK) {
			// back key is ignored here
			
		} else if (keycode == Keys.BACKSPACE && !isLoggedIn) {
			// Backspace on the remembered name clears it whole; newName stays true, so the next
			// typed character starts fresh.
			if (newName) {
				setName("");
			} else {
				if (name.length() > 0) {
					setName(name.substring(0, name.length() - 1));					
				}
				newName = false;
			}
			return true;
		}
		
		else if (keycode == Keys.ENTER) {
			// Enter submits, but the key is still reported as not handled.
			submit();
		}
	
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		// Codes at or below 32, space and control characters, are refused. At most 14 characters
		// are kept; further keys are consumed but dropped.
		if (character > 32 && !isLoggedIn) {
			if (newName) {
				name = "";
			}
			newName = false;
			if (name.length() < 14) {				
				setName(name + character);
			}			
			return true;
		}
		
		return false;
	}
	
	private void setName(String name) {
		if (name == null) {
			name = "";
		}
		this.name = name;
		// The trailing underscore serves as a visible cursor.
		this.nameDisp = name + "_";		
	}

	
}
