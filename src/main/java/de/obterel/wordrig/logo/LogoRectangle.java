package de.obterel.wordrig.logo;

import com.badlogic.gdx.graphics.Color;

import de.obterel.wordrig.globals.RG;

/**
 * One coloured background strip of the logo, x to x+width in logo units. It fills in from the top
 * of the screen down over its length.
 */
public class LogoRectangle implements Animatable {
	private float x, width;
	private final float LENGTH;
	private Color color;

	public LogoRectangle(float x, float width, float length, Color color) {
		this.x = x;
		this.width = width;
		this.LENGTH = length;
		this.color = color;
	}

	@Override
	public float getLength() {
		return LENGTH;
	}

	@Override
	public void render(float time, int pass) {
		if (pass != 0) return;
		float height = RG.clamp(time / LENGTH) * Logo.LOGOSCREENHEIGHT;
		RG.batch.setColor(color);
		RG.batch.draw(RG.rectangle, x, Logo.LOGOSCREENHEIGHT / 2 - height, width, height);
	}
}
