/*
 * Text widget with a shadow that cannot be focussed or clicked. When hidden, it fades out over
 * several frames instead of vanishing.
 */
package de.obterel.wordrig.menu.widgets;

import com.badlogic.gdx.graphics.Color;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.globals.RG.TextAlignment;

public class Label extends Widget {
	private String label;
	private Color textColor;
	private float fontSize;
	private boolean isShown;
	/**
	 * 0 is fully visible and 1 invisible; both text passes multiply their alpha by 1-fade.
	 */
	private float fade;

	public Label(String label,float fontSize,boolean show) { 
		this.label=label;    
		this.fontSize=fontSize;
		this.textColor=Color.WHITE;
		width=0.7f;
		height=0.15f;
		canFocus=false;
		isShown=show;
		fade=show?0:1;
	}

	/**
	 * Showing is immediate; hiding starts a fade from the current value.
	 */
	public void show(boolean show) {
		if(show) {
			isShown=true;
			fade=0;
		}
		else
			isShown=false;
	}

	public void setTextColor(Color color) {   
		this.textColor=color;     
	}

	public void setLabel(String label) {    
		this.label=label;    
	}

	@Override
	public void render() {
		if(!isShown) {
			// Keeps requesting frames until the fade reaches 1.
			fade=RG.interp(fade,2);
			if(fade<1) RG.requestRendering(); 
		}
		float shadowOffset=0.01f;  
		RG.fontBatch.drawText(label, posX+width/2, posY+height/2, TextAlignment.CENTER,TextAlignment.CENTER, fontSize , 0,0,0,  0.3f*(1-fade));
		RG.fontBatch.drawText(label, posX+width/2-shadowOffset, posY+height/2+shadowOffset, TextAlignment.CENTER,TextAlignment.CENTER, fontSize , textColor.r, textColor.g, textColor.b,  1.f*(1-fade));
	}
}
