/*
 * A logo dot that grows from nothing to full line width over half a time unit in pass 1. drawDot
 * also draws the dots used by Line and Circle.
 */
package de.obterel.wordrig.logo;

import de.obterel.wordrig.globals.RG;

public class Dot implements Animatable {
	private float x, y;
	private final float LENGTH = 0.5f;
	private static final float PADDING = 4f - Logo.LINEWIDTH;
	
	public Dot(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public static void drawDot(float x, float y, float size) {
		// The sprite is drawn at 4/LINEWIDTH times size and offset so it stays centred on a
		// LINEWIDTH square at x, y.
		float scale = size/Logo.LINEWIDTH;		
		float paddedSize = 4f*scale;
		Logo.dot.setBounds(x + (Logo.LINEWIDTH - paddedSize)/2, y + (Logo.LINEWIDTH - paddedSize)/2, size/Logo.LINEWIDTH*4f, size/Logo.LINEWIDTH*4f);
		Logo.dot.draw(RG.batch);		
	}

	@Override
	public float getLength() {
		return LENGTH;
	}

	@Override
	public void render(float time, int pass) {
		if (pass != 1) return;
		
		float size = RG.clamp(time/LENGTH) * Logo.LINEWIDTH;
		
		drawDot(x, y, size);
	}

}
