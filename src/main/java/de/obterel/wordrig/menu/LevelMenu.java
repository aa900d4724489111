/*
 * Shows a swipeable carousel of levels. Three LevelPreview slots hold the blurred image and
 * highscores for the current level and its two neighbours, and a level switch rotates the slot
 * references so only one slot is regenerated. While a finger moves, dragged sets the offset
 * directly. dragEnd decides whether to switch, and renderBackground then eases the leftover offset
 * toward zero over the following frames. levelChanged refreshes the buttons, the cached login data
 * and any resumable saved game after each switch, and render draws the score tables and quantile
 * stars over the backgrounds.
 */
package de.obterel.wordrig.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

import de.obterel.wordrig.LevelGenerator;
import de.obterel.wordrig.Score;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.globals.RG.TextAlignment;
import de.obterel.wordrig.menu.widgets.Button;
import de.obterel.wordrig.menu.widgets.ImageButton;
import de.obterel.wordrig.menu.widgets.Label;
import de.obterel.wordrig.menu.widgets.TouchSensor;
import de.obterel.wordrig.menu.widgets.Widget;
import de.obterel.wordrig.rendering.LevelRenderer;
import de.obterel.wordrig.scores.Quantile;
import de.obterel.wordrig.state.GameStateLevel;

public class LevelMenu extends SubMenu {

	/**
	 * Pairs a percentile with its localized hint, formatted with 100 minus the percent, so the
	 * entry for 90 passes 10 to the "quantile" string.
	 */
	private class QuantileMessage {
		public int percent;
		public String message;
		public QuantileMessage(int percent) {
			this.percent = percent;
			this.message = WordRig.wr.i18b.format("quantile", 100-percent);
		}
	};

	LevelPreview previousBackground;
	LevelPreview background;
	LevelPreview nextBackground;

	/**
	 * True between dragged and dragEnd; while set, renderBackground follows offset directly
	 * instead of easing it back.
	 */
	private boolean isDragging = false;
	private int currentLevel = 1;
	
	/**
	 * The length of this array sets how many star columns and touch sensors are laid out, and
	 * entry i is shown with starSprites.get(i) in render.
	 */
	private QuantileMessage[] quantiles = new QuantileMessage[] {
			new QuantileMessage(50), new QuantileMessage(70),
			new QuantileMessage(90), new QuantileMessage(99) };

	// the total drag offset
	private float offset = 0;
	// the current rendering offset
	private float renderOffset;

	// parameter to interpolate the offset when returning to zero if the drag was not complete
	private float interp=0; 
	// measures how fast you are dragging
	private float dragTime = 0;
	
	private Sprite arrow;
	private Sprite lockIcon;
	private Button playButton;
	
	private Array<Sprite> starSprites;
	private ImageButton leftButton;
	private ImageButton rightButton;
		
	private LevelRenderer resumeLevel;

	private String strLevel, strPoints, strPlayer, strBestword, strHighscores;
	private String playerId;
	private boolean isLoggedIn;
	
	private Label quantileHint;

	/**
	 * The previews are only created here, not filled; updateLevels, reached through activated or
	 * invalidate, generates their levels.
	 */
	public LevelMenu() {
		init();

		background = new LevelPreview();
		
		previousBackground = new LevelPreview();
		nextBackground = new LevelPreview();
		
		currentLevel = WordRig.wr.currentLevel;
		// Clamped because browsing starts at level 1, which previousAllowed treats as the lower
		// bound.
		if (currentLevel < 1) currentLevel = 1;

		Texture tex = WordRig.wr.assetManager.get("data/lock.png",Texture.class);
		tex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		lockIcon = new Sprite(tex);
		tex = WordRig.wr.assetManager.get("data/arrow-df.png",Texture.class);
		tex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		arrow = new Sprite(tex);
		
		starSprites = WordRig.wr.atlas.createSprites("star");
		
		// Must run after the arrow sprite is loaded, since both arrow buttons are built from it.
		createUI();
	}
	
	public int getCurrentLevel() {
		return currentLevel;
	}

	// returns true if level matches and update was done
	private boolean testUpdate(LevelPreview level, String levelHash) {
		// A slot with no generated level yet cannot match; on a match the scores are fetched again
		// from scoreManager rather than patched in place.
		if (level == null || level.level == null) return false;
		
		if (!level.level.getLevelHash().equals(levelHash)) return false;
		
		level.highscores = WordRig.wr.scoreManager.getHighscores(levelHash);
		return true;
	}
			
	
	/**
	 * Checks the slots in order and stops at the first whose level hash matches, so at most one
	 * slot is refreshed per call.
	 */
	public void scoresUpdated(String levelHash) {
		if (testUpdate(background,levelHash)) return;
		if (testUpdate(previousBackground,levelHash)) return;
		testUpdate(nextBackground,levelHash);
	}
	
	/**
	 * Neighbour slots outside 1..LASTLEVEL are not regenerated; for example, at level 1
	 * previousBackground keeps whatever it held, and it is never drawn because previousAllowed is
	 * false.
	 */
	public void updateLevels() {
		background.setLevel(currentLevel);
		if (currentLevel > 1) previousBackground.setLevel(currentLevel-1);
		if (currentLevel < LevelGenerator.LASTLEVEL) nextBackground.setLevel(currentLevel+1);
		levelChanged();
	}
	
	/**
	 * Does not check nextAllowed itself; both callers do (the right arrow is enabled only when it
	 * holds, and dragEnd tests it). The old previous slot is reused as the new next slot and left
	 * stale when browsing further is not allowed.
	 */
	public void nextLevel() {
		
		currentLevel++;
		// Swap refs instead of clearing and regenerating
		LevelPreview temp = previousBackground;
		previousBackground = background;
		background = nextBackground;
		nextBackground = temp;

		if (nextAllowed()) {
			nextBackground.setLevel(currentLevel+1);	
		}
	
		levelChanged();
	}


	/**
	 * Mirror of nextLevel: the old next slot becomes the new previous one and is regenerated only
	 * if previousAllowed still holds for the new level.
	 */
	public void previousLevel() {

		currentLevel--;

		// Swap refs instead of clearing and regenerating
		LevelPreview temp = nextBackground;
		nextBackground = background;
		background = previousBackground;
		previousBackground = temp;
	
		if (previousAllowed()) {
			previousBackground.setLevel(currentLevel-1);
		}

		levelChanged();
	}
		
		
	/**
	 * The play label depends only on whether a saved state string exists, but resumeLevel is set
	 * only when that state parses and is valid; a parse error is reported and leaves resumeLevel
	 * null, so playLevel starts a fresh level.
	 */
	public void levelChanged() {
		playButton.setEnabled(!WordRig.wr.levelAccess.isLocked(currentLevel));
		playButton.onClick(new Callback() {
			@Override
			public void call() {
				playLevel();
			}});
		
		if (background.level.getStateString() != null) playButton.setLabel(WordRig.wr.i18b.get("continue"));
		else playButton.setLabel(WordRig.wr.i18b.get("play"));


		leftButton.setEnabled(previousAllowed());
		rightButton.setEnabled(nextAllowed());
		
		// Login data is cached here for renderInfo's highlighting, so it only refreshes when the
		// level changes.
		isLoggedIn = WordRig.wr.loginManager.isLoggedIn();		
		playerId = WordRig.wr.loginManager.getPlayerId();
		
		resumeLevel = null;	
		
		String stateStr = background.level.getStateString();
		if (stateStr != null) {
			try {
				GameStateLevel state = GameStateLevel.fromString(stateStr);
				if (state.isValid()) {
					resumeLevel = new LevelRenderer(state);
				}
			} catch (Exception e) {
				WordRig.wr.handleException(e);
				Gdx.app.error("LevelMenu", "Error restoring level: "+e.getMessage());
			}
		}

	}

	/**
	 * With a resumable game, a ConfirmDialog offers continuing it or restarting from the freshly
	 * generated background.level; otherwise the level starts at once.
	 */
	private void playLevel() {
		if (resumeLevel != null) {
			Callback cont = new Callback() {
				@Override
				public void call() {
					WordRig.wr.newLevel(currentLevel,resumeLevel);					
				}
			};
			Callback restart = new Callback() {
				@Override
				public void call() {
					WordRig.wr.newLevel(currentLevel,background.level);					
				}
			};
			
			WordRig.wr.menu.showDialog(new ConfirmDialog(WordRig.wr.i18b.get("continueprompt"),
					WordRig.wr.i18b.get("continue"),
					WordRig.wr.i18b.get("restart"),
					cont, restart));
		}
		else 
			WordRig.wr.newLevel(currentLevel,background.level);
	}

	
	public boolean previousAllowed() {
		if (currentLevel > 1) return true;
		return false;
	}

	/**
	 * Browsing stops at the last level and at FIRSTLOCKEDLEVEL, so that level can still be viewed
	 * with its lock icon but nothing past it. For example, with FIRSTLOCKEDLEVEL 5 the player can
	 * reach 5 but not 6.
	 */
	public boolean nextAllowed() {
		if (currentLevel < LevelGenerator.LASTLEVEL && currentLevel < WordRig.wr.levelAccess.FIRSTLOCKEDLEVEL) return true;
		return false;
	}
	
	/**
	 * Positions and sizes are in screen-width units, with vertical positions given relative to
	 * RG.screenHeight.
	 */
	public void createUI() {		
		playButton = new Button(WordRig.wr.i18b.get("play"));
		playButton.width = 0.75f;
		layout.addWidget(playButton, 0.1f);	

		rightButton = new ImageButton(arrow, 0.15f, 4 , 0);
		layout.addWidget(rightButton, 0.1f);
		rightButton.setPosition(0.83f, RG.screenHeight-0.30f);
		rightButton.onClick(new Callback() {
			@Override
			public void call() {
				nextLevel();
				// Starting at offset 1 places the new level a full screen to the right, and
				// resetting interp makes it slide back to centre.
				offset = 1;
				interp=0;
			}
		});
		leftButton = new ImageButton(arrow, 0.15f, 4, 180);
		layout.addWidget(leftButton, 0.1f);
		leftButton.setPosition(0.03f, RG.screenHeight-0.30f);
		leftButton.onClick(new Callback() {
			@Override
			public void call() {
				previousLevel();
				// Offset -1 makes the previous level slide in from the left.
				offset = -1;
				interp=0;
			}
		});
	
		strPoints = WordRig.wr.i18b.get("points");
		strPlayer = WordRig.wr.i18b.get("player");
		strBestword = WordRig.wr.i18b.get("bestword");
		strLevel = WordRig.wr.i18b.get("level");
		strHighscores = WordRig.wr.i18b.get("highscores");
		
		quantileHint = new Label("",RG.FONTSIZE_SMALL,false);
		layout.addWidget(quantileHint);
		quantileHint.setPositionSize(0,0.42f,1,0.1f);
		
		// Spreads the columns evenly over 0.05 to 0.95; with four entries the centres are 0.1625,
		// 0.3875, 0.6125 and 0.8375, the same x values that render and renderInfo use for the
		// stars and scores.
		for (int i=0;i<quantiles.length; i++) {			
			float x = 0.05f + 0.9f*(i+0.5f)/quantiles.length;
			float y = 0.28f;			
			final TouchSensor sensor = new TouchSensor();
			layout.addWidget(sensor);
			sensor.setPositionSize(x-0.1f, y, 0.2f, 0.15f);
			
			// Captured per iteration so each sensor shows its own quantile's message.
			final QuantileMessage quantile = quantiles[i];
			sensor.onTouch(new Callback() {
				@Override
				public void call() {
					toggleMessage(quantile, sensor);					
				}
			});
		}
	}

	/**
	 * All sensors share one label, which is shown or hidden according to the touched sensor's
	 * focus state.
	 */
	private void toggleMessage(QuantileMessage quantile, Widget widget) {
		quantileHint.setLabel(quantile.message);		
		quantileHint.show(widget.isFocussed());
	}
	
	@Override
	public void renderBackground() {
		
		Gdx.gl.glClearColor(0.1f, 0.15f, 0.1f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);		
		
		if (!isDragging) {
			// Another frame is requested until interp reaches 1, so the ease keeps animating even
			// without input.
			interp = RG.interp(interp,3);
			if (interp < 1) RG.requestRendering();
			
			renderOffset = (1-RG.interpEaseOut(interp)) * offset;
		}
		else {
			// Adds up the frames of this drag; dragEnd resets it.
			dragTime += RG.deltaTime;
			renderOffset = offset;
		}
		
		RG.batch.begin();
		RG.batch.setShader(null);
		RG.batch.setColor(1,1,1,1);
		
		// Render current background
		RG.drawFlipped(background.fb.getColorBufferTexture(),renderOffset,0,1,RG.screenHeight);

		// Render previous or next background if allowed
		if (renderOffset > 0 && previousAllowed()) {
			RG.drawFlipped(previousBackground.fb.getColorBufferTexture(), renderOffset-1,0,1,RG.screenHeight);			
		}
		if (renderOffset < 0 && nextAllowed()) {
			RG.drawFlipped(nextBackground.fb.getColorBufferTexture(), renderOffset+1,0,1,RG.screenHeight);
		}
		RG.batch.end();
	}

	/**
	 * Score rows start at screenHeight-0.7 and step down by 0.072 until pos reaches 0.55, so how
	 * many rows fit depends on the screen height.
	 */
	private void renderInfo(LevelPreview level, float offset) {	
		RG.fontBatch.drawTextShadow(level.number, 0.5f+offset, RG.screenHeight - 0.30f, TextAlignment.CENTER, TextAlignment.CENTER, RG.FONTSIZE_HUGE);

		float pos = RG.screenHeight-0.7f;
		int i=0;

		for (Score score:level.highscores.scores) {
			String playerName = score.playerName;
			Color c;
			// While logged in, the player's own entries are drawn in yellow, matched against the
			// playerId cached by levelChanged.
			if (isLoggedIn && playerId.equals(score.playerId)) {
				c = Color.YELLOW;
			}
			else c = Color.WHITE;
			RG.fontBatch.drawTextShadow(score.scoreStr,0.06f+offset,pos,TextAlignment.LEFTTOP,TextAlignment.LEFTTOP, RG.FONTSIZE_MEDIUM,c);			
			RG.fontBatch.drawTextShadow(playerName,0.3f+offset,pos,TextAlignment.LEFTTOP,TextAlignment.LEFTTOP, RG.FONTSIZE_MEDIUM,c);	
			RG.fontBatch.drawTextShadow(score.bestWord,0.65f+offset,pos,TextAlignment.LEFTTOP,TextAlignment.LEFTTOP, RG.FONTSIZE_MEDIUM,c);
			
			// medal ends as the number of quantile scores this score meets, minus one; meeting two
			// thresholds selects star 1, and meeting none gives -1, so no star is drawn.
			int medal=-1;
			for (Quantile q: level.highscores.quantiles) {
				if (score.score >= q.score) medal++;
			}
			if (medal >= 0) {			
				Sprite s = starSprites.get(medal);
				float x = 0.02f+offset;
				float y = pos-0.035f;
				// Each star is drawn twice, first as a translucent dark copy shifted by
				// shadowOffset and then in full colour; the colour is reset because the sprites
				// are shared by every row.
				s.setColor(0,0,0,0.3f);
				s.setBounds(x + RG.shadowOffset,y-RG.shadowOffset,0.04f,0.04f);
				s.draw(RG.batch);
				s.setColor(1,1,1,1);
				s.setBounds(x,y,0.04f,0.04f);
				s.draw(RG.batch);
			}

			
			pos -= 0.072f;
			if (pos <= 0.55f) break;
		}
		for (i=0;i<quantiles.length; i++) {			
			float x = 0.05f + 0.9f*(i+0.5f)/quantiles.length;
			float y = 0.35f;			
			
			if (level.highscores.quantiles.size() > i) {
				Quantile q = level.highscores.quantiles.get(i);	
				// The string is built once and stored on the Quantile, so later frames reuse it.
				if (q.scoreStr == null) q.scoreStr = Integer.toString(q.score);
				RG.fontBatch.drawTextShadow(q.scoreStr, x+offset, y-0.03f, TextAlignment.CENTER, TextAlignment.CENTER, RG.FONTSIZE_SMALL);				
			}
		}
		
		if (level.isLocked()) {
			lockIcon.setSize(0.8f, 0.8f);
			lockIcon.setColor(0,0,0,0.5f);
			lockIcon.setPosition(0.1f+offset, RG.screenHeight/2.0f-0.4f);
			lockIcon.draw(RG.batch);			
		}
	}
	
	/**
	 * Uses the renderOffset last computed by renderBackground. The info is scaled by 1.3, with
	 * neighbours at ±1.3, so the text moves faster than the backgrounds but stays aligned with
	 * them at rest.
	 */
	@Override
	public void render() {
		
		RG.batch.begin();
		
		RG.fontBatch.drawTextShadow(strLevel, 0.5f, RG.screenHeight - 0.15f, TextAlignment.CENTER, TextAlignment.CENTER, RG.FONTSIZE_HUGE);
		RG.fontBatch.drawTextShadow(strHighscores, 0.5f, RG.screenHeight - 0.5f, TextAlignment.CENTER, TextAlignment.CENTER, RG.FONTSIZE_LARGE);

		RG.fontBatch.drawTextShadow(strPoints, 0.05f, RG.screenHeight - 0.60f, TextAlignment.LEFTTOP, TextAlignment.LEFTTOP, RG.FONTSIZE_MEDIUM);	
		RG.fontBatch.drawTextShadow(strPlayer, 0.3f, RG.screenHeight - 0.60f, TextAlignment.LEFTTOP, TextAlignment.LEFTTOP, RG.FONTSIZE_MEDIUM);	
		RG.fontBatch.drawTextShadow(strBestword, 0.65f, RG.screenHeight - 0.60f, TextAlignment.LEFTTOP, TextAlignment.LEFTTOP, RG.FONTSIZE_MEDIUM);
		
		renderInfo(background,renderOffset*1.3f);
		
		// Render previous or next level info if allowed
		if (renderOffset > 0 && previousAllowed()) {
			renderInfo(previousBackground, renderOffset*1.3f-1.3f);
		}
		if (renderOffset < 0 && nextAllowed()) {
			renderInfo(nextBackground, renderOffset*1.3f+1.3f);
		}
		
		// Header stars at 0.07 units, larger than the 0.04 row medals, label the quantile columns
		// whose scores renderInfo prints just below them.
		for (int i=0;i<quantiles.length; i++) {			
			Sprite s = starSprites.get(i);
			float x = 0.05f + 0.9f*(i+0.5f)/quantiles.length;
			float y = 0.35f;			
			
			s.setColor(0,0,0,0.3f);
			s.setBounds(x-0.035f + RG.shadowOffset,y-RG.shadowOffset,0.07f,0.07f);
			s.draw(RG.batch);
			
			s.setColor(1,1,1,1);
			s.setBounds(x-0.035f,y,0.07f,0.07f);
			s.draw(RG.batch);
		}				
		RG.batch.end();
		
		RG.shapeRenderer.setProjectionMatrix(RG.camera.combined);
		layout.render();
	}

		
	/**
	 * When there is no level in the drag direction, the distance is damped to 0.3 times its square
	 * root; a drag of 0.25 then moves only 0.15, so the edge yields slightly.
	 */
	@Override
	public void dragged(float distance) {
		// Do a  simple resistance
		if (distance > 0 && !previousAllowed()) {
			distance = (float) Math.sqrt(distance)*0.3f;
		}
		if (distance < 0 && !nextAllowed()) {
			distance = -(float) Math.sqrt(-distance)*0.3f;
		}
		
		offset = distance;
		isDragging = true;
	}

	@Override
	public void dragEnd() {
		
		// Calculate the required distance to switch back and forth
		// Shrink the 0.5 threshold by up to 0.35f if drag speed is high enough
		float timeBonus = 0.35f * (1.0f-dragTime/0.6f);
		if (timeBonus < 0) timeBonus = 0;
		
		if (offset > 0.5f-timeBonus && previousAllowed()) {
			previousLevel();
			// Shifting by one screen keeps the new level where the drag left it; offset 0.6
			// becomes -0.4, which is exactly where the previous level was drawn.
			offset-=1;
		}
		else if (offset < -0.5f+timeBonus && nextAllowed()) {
			nextLevel();
			offset+=1;
		}		
		isDragging = false;
		dragTime = 0;
		interp = 0;
	}

	@Override
	public void activated() {	
		// Re-reads the game's current level, so the carousel opens there each time the menu is
		// shown.
		currentLevel = WordRig.wr.currentLevel;
		if (currentLevel < 1) currentLevel = 1;
		updateLevels();
	}
	
	@Override
	public void invalidate() {
		updateLevels();
	}
	
	
	/**
	 * Releases the three preview framebuffers after the base menu's resources.
	 */
	@Override
	public void dispose() {
		super.dispose();
		previousBackground.dispose();
		background.dispose();
		nextBackground.dispose();
	}
}
