/*
 * Shows a black screen with one to three centred dots. Each render adds a dot, sleeps half a
 * second and requests another frame, until three dots are shown.
 */
package de.obterel.wordrig.logo;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;

public class LoadScreen {
	private Sprite dot;
	private static final float DOTSIZE = 0.03f;
	private static final float DOTSPACE = 0.01f;
	private int dotCount = 1;
	
	public LoadScreen() {
		Texture tex = WordRig.wr.assetManager.get("data/dot-df.png", Texture.class);
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		dot = new Sprite(tex);
		dot.setColor(1, 1, 1, 1);
		dot.setSize(DOTSIZE, DOTSIZE);
	}
	
	public void render() {
		RG.clear(0, 0, 0);
		RG.batch.begin();
		RG.setDistanceShader(1.5f * RG.resolutionScale);
		
		// Starts half the row width left of centre: three dots span 0.12, so x begins at 0.44.
		float x = 0.5f - (dotCount * (DOTSIZE+DOTSPACE))/2f;
		for (int i = 0; i < dotCount; i++) {
			dot.setPosition(x, RG.screenHeight/2f);
			dot.draw(RG.batch);
			x += DOTSIZE + DOTSPACE;
		}
		
		RG.batch.end();
		
		if (dotCount < 3) {
			dotCount++;
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {}
			
			// Requests the frame that draws the next dot.
			RG.requestRendering();
		}
	}
}
