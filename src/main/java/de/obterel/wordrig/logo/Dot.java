package de.obterel.wordrig.logo;

import de.obterel.wordrig.globals.RG;

public class Dot implements Animatable {
	private float x, y;
	private final float LENGTH = 0.5f;
	private static final float PADDING = 1.0999999f;
	
	public Dot(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * The sprite quad is 4 units for a 2.9 dot. It is scaled by size/2.9 and offset to stay
	 * centred on the 2.9 cell, e.g. size 2.9 is offset by -0.55.
	 */
	public static void drawDot(float x, float y, float size) {
		float scale = size/2.9f;		
		float paddedSize = 4f*scale;
		Logo.dot.setBounds(x + (2.9f - paddedSize)/2, y + (2.9f - paddedSize)/2, size/2.9f*4f, size/2.9f*4f);
		Logo.dot.draw(RG.batch);		
	}

	@Override
	public float getLength() {
		return LENGTH;
	}

	@Override
	public void render(float time, int pass) {
		// Drawn only in pass 1, growing from 0 to 2.9 over 0.5 time units.
		if (pass != 1) return;
		
		float size = RG.clamp(time/LENGTH) * 2.9f;
		
		drawDot(x, y, size);
	}

}
