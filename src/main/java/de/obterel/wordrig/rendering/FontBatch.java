/*
 * Queues text draw requests during a frame and plays them back in one sprite-batch pass, sorted by
 * ascending font size. The font size is switched, and the batch flushed, only when the size
 * changes. Callers queue text with drawText or drawTextShadow and then call render once. render
 * draws the queue and empties it.
 */
package de.obterel.wordrig.rendering;

import com.badlogic.gdx.graphics.Color;

import de.obterel.wordrig.globals.RG;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Batches font draws in order to sort them by font size
 */
public class FontBatch {

	/**
	 * A queued draw request. compareTo looks only at fontSize, so texts of equal size compare as
	 * 0. Because Collections.sort is stable, those keep their queued order.
	 */
	private class Text implements Comparable<Text> {
		public String message;
		public float x, y;
		public RG.TextAlignment horizontal;
		public RG.TextAlignment vertical;
		public float fontSize;
		public boolean shadow;
		public float shadowOffset;
		public float r, g, b, a;

		public Text(String message, float x, float y,
				RG.TextAlignment horizontal, RG.TextAlignment vertical,
				float fontSize, boolean shadow, float shadowOffset,
				float r, float g, float b, float a) {
			this.message = message;
			this.x = x;
			this.y = y;
			this.horizontal = horizontal;
			this.vertical = vertical;
			this.fontSize = fontSize;
			this.shadow = shadow;
			this.shadowOffset = shadowOffset;
			this.r = r; this.g = g; this.b = b; this.a = a;
		}

		@Override
		public int compareTo(Text o) {
			if (fontSize == o.fontSize)
				return 0;
			else
				return (fontSize > o.fontSize)?1:-1;
		}
	}

	private List<Text> batch = new LinkedList<Text>();

	public void drawText(String text, float x, float y,RG.TextAlignment horizontal,RG.TextAlignment vertical,float fontSize) {
		// Defaults to opaque white with no shadow.
		batch.add(new Text(text,x,y,horizontal,vertical,fontSize,false,0,1f,1f,1f,1f));
	}

	public void drawText(String text, float x, float y, RG.TextAlignment horizontal, RG.TextAlignment vertical,
			float fontSize, float r, float g,float b,float a) {
		batch.add(new Text(text,x,y,horizontal,vertical,fontSize,false,0,r,g,b,a));
	}

	public void drawTextShadow(String text, float x, float y,
			RG.TextAlignment horizontal, RG.TextAlignment vertical,
			float fontSize,Color c) {
		// Takes the shadow offset from RG.shadowOffset and the colour from c's components.
		drawTextShadow(text, x, y, horizontal, vertical, fontSize, RG.shadowOffset,c.r,c.g,c.b,c.a);
	}

	public void drawTextShadow(String text, float x, float y,
			RG.TextAlignment horizontal, RG.TextAlignment vertical,
			float fontSize) {
		drawTextShadow(text, x, y, horizontal, vertical, fontSize, RG.shadowOffset,1f,1f,1f,1f);
	}

	public void drawTextShadow(String text, float x, float y,RG.TextAlignment horizontal,RG.TextAlignment vertical,float fontSize, float offset,float r, float g,float b,float a) {
		batch.add(new Text(text,x,y,horizontal,vertical,fontSize,true,offset,r,g,b,a));
	}

	public void render() {
		Collections.sort(batch);
		// Starting at 0 forces a setFontSize call before the first text of any nonzero size.
		float lastSize = 0f;
		RG.batch.setShader(RG.fontShader);
		RG.batch.begin();
		for (Text t : batch) {
			// Null messages are skipped here, but they still take part in the sort.
			if (t.message == null) continue;

			if (t.fontSize != lastSize) {
				lastSize = t.fontSize;
				// Glyphs already batched at the old size are drawn before the font is rescaled.
				RG.batch.flush();
				RG.setFontSize(lastSize);
			}
			RG.font.setColor(t.r,t.g,t.b,t.a);
			if (t.shadow) {
				RG.drawTextShadow(t.message, t.x, t.y,
					t.horizontal, t.vertical, RG.font,t.shadowOffset,0.3f);
			} else {
				RG.drawText(t.message, t.x, t.y,
					t.horizontal, t.vertical, RG.font);
			}
		}
		// The queue is emptied on every render, so each text is drawn in one frame only.
		batch.clear();
		RG.batch.end();
		// The default shader is restored so later batch users are not drawn with the font shader.
		RG.batch.setShader(null);
	}

}
