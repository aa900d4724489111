/*
 * Animates a circular arc that sweeps from startAngle to endAngle, drawing the filled arc in pass
 * 0 and a dot at its moving end in pass 1.
 */
package de.obterel.wordrig.logo;

import de.obterel.wordrig.globals.RG;

public class Circle implements Animatable {
	private float centerX, centerY;
	private float startAngle, endAngle;
	
	private final float LENGTH;
	
	public static final float CIRCLERADIUS = 9.928f;
	
	public Circle(float x, float y, float startAngle, float endAngle) {
		// x and y give the lower-left corner of the circle's bounding square.
		centerX = x + CIRCLERADIUS;
		centerY = y + CIRCLERADIUS;
		
		// Both angles move by whole turns until neither is negative, which keeps the span
		// unchanged.
		while (startAngle < 0 || endAngle < 0) {
			startAngle += Math.PI*2;
			endAngle += Math.PI*2;			
		}
		
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		
		// The duration grows with the arc length: a half turn lasts about 3.1 time units.
		LENGTH = CIRCLERADIUS*Math.abs(startAngle-endAngle) * 0.1f;
	}
	
	@Override
	public float getLength() {
		return LENGTH;
	}

	@Override
	public void render(float time, int pass) {
		float cAngle = RG.clamp(time/LENGTH) * (endAngle - startAngle) + startAngle;
		
		if (pass == 0) {
			Logo.circleRenderer.render(centerX, centerY, startAngle, cAngle);
		} else if (pass == 1) {
			// Dot at the current end of the arc
			Dot.drawDot(centerX + (float)Math.cos(cAngle) * 8.536f - 1.45f,
					centerY + (float)Math.sin(cAngle) * 8.536f - 1.45f, 2.813f);
			
		}
	}

}
