/*
 * Renders one level into a blurred offscreen image for use as a menu background and keeps that
 * level's number, index and highscores. setLevel(int) generates the level, draws it into the
 * framebuffer without HUD under a translucent black overlay, blurs the result twice in place, and
 * then fetches the level's scores.
 */
package de.obterel.wordrig.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Disposable;

import de.obterel.wordrig.LevelGenerator;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.rendering.BlurRenderer;
import de.obterel.wordrig.rendering.LevelRenderer;
import de.obterel.wordrig.scores.ScoreCache;

public class LevelPreview implements Disposable {
	LevelRenderer level;

	FrameBuffer fb;
	private Color overlayColor = new Color(Color.BLACK);

	public String number;
	public int index;
	
	public ScoreCache highscores;
	
	public LevelPreview() {
		fb = BlurRenderer.createBlurBuffer();        
	}

	public void setLevel(int index) {
		this.index = index;
		number = Integer.toString(index);

		setLevel(LevelGenerator.generateLevelRenderer(index));
		
		highscores = WordRig.wr.scoreManager.getHighscores(level.getLevelHash(),index);
	}

	public boolean isLocked() {
		return WordRig.wr.levelAccess.isLocked(index);
	}
	
	private void setLevel(LevelRenderer level) {
		this.level = level;
		level.setDrawHud(false);
		overlayColor.a=0.2f;
		
		level.render(fb);			
		RG.overlayColor(overlayColor);
		RG.endFrameBuffer();
		
		// Both passes read from and write back into the same fb, using different blur parameters.
		RG.blurRenderer.renderBlurred(fb.getColorBufferTexture(), fb, 0.005f);
		RG.blurRenderer.renderBlurred(fb.getColorBufferTexture(), fb, 0.003f);
	}	
	
	@Override
	public void dispose() {
		fb.dispose();
		// The buffer is released and cleared, so this preview cannot be redrawn afterwards.
		fb = null;
	}	
}
