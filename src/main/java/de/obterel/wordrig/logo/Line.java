/*
 * A vertical logo stroke that grows over its duration, with a dot at its tip, drawn in pass 1.
 */
package de.obterel.wordrig.logo;

import de.obterel.wordrig.globals.RG;

public class Line implements Animatable {
	private float x, y, size;
	private final float LENGTH, PADDING = 4f - Logo.LINEWIDTH;
	private boolean moveDown = false;
	
	public Line(float x, float y, float length, boolean moveDown) {
		this.x = x;
		this.y = y;
		// Length minus LINEWIDTH, so the tip dot ends at the full length.
		this.size = length - Logo.LINEWIDTH;
		
		if (moveDown) {
			this.moveDown = true;
			// A downward line starts at the top and grows with a negative size.
			this.y += length;
			size = -size;
		}

		// The duration is a tenth of the length, so length 10 takes 1 time unit.
		LENGTH = length * 0.1f;
	}
	
	public Line(float x, float y, float length) {
		this.x = x;
		this.y = y;
		this.size = length - Logo.LINEWIDTH;

		LENGTH = length * 0.1f;
	}

	@Override
	public float getLength() {
		return LENGTH;
	}

	@Override
	public void render(float time, int pass) {
		float cSize = RG.clamp(time/LENGTH) * size;
		
		if (pass == 1) {
			Logo.line.setBounds(x-(PADDING*0.5f), y + (1.45f * (moveDown? -1: 1)), 4f, cSize);
			Logo.line.draw(RG.batch);
			
			Dot.drawDot(x, y + cSize - (moveDown ? Logo.LINEWIDTH : 0), Logo.LINEWIDTH);
		}
	}

}
