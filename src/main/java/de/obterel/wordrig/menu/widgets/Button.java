/*
 * Clickable widget drawn as a translucent rectangle with a centred text label and a dark shadow
 * copy. clicked runs the registered callback only while enabled. Focus raises the fill alpha and
 * halves the shadow offset, so the button looks pressed.
 */
package de.obterel.wordrig.menu.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.globals.RG.TextAlignment;
import de.obterel.wordrig.menu.Callback;

public class Button extends Widget {
  private String label;
  private Color color,textColor;
  private Callback onClick;
  private float fontSize;
  protected boolean isEnabled=true;
  
  public Button(String label) { 
    this.label=label;
    // A separate copy, because render overwrites this colour every frame.
    this.color=new Color(Color.WHITE);
    this.color.a=0.2f;
    this.textColor=Color.WHITE;
    width=0.7f;
    height=0.15f;
    fontSize=RG.FONTSIZE_LARGE;
    canFocus=true;
  }
  
  public void setFontSize(float fontSize) {
    this.fontSize=fontSize;
  }
  
  public void setTextColor(Color color) {   
    this.textColor=color;     
  }
  
  public void setLabel(String label) {    
    this.label=label;    
  }
  
  public void onClick(Callback callback) {
    this.onClick=callback;
  }
  
  public void setEnabled(boolean enabled) {
    this.isEnabled=enabled;
  }
  
  @Override
  public void clicked() {
    // don't execute callback, when disabled
    if(onClick!=null && isEnabled)
      onClick.call();
  }
  
  @Override
  public void render() {
    Gdx.gl.glEnable(GL20.GL_BLEND);
    Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    // Enabled fill is white at alpha 0.2 when focussed and 0.1 otherwise; disabled fill is black
    // at alpha 0.1.
    if(isEnabled) {
      color.set(1,1,1,1);
      if(isFocussed)
        color.a=0.2f;
      else 
        color.a=0.1f;      
    }
    else 
      color.set(0,0,0,0.1f);
    RG.batch.setColor(color);   
    RG.batch.draw(RG.rectangle, posX,posY, 0,0,width,height,1,1,0);
    
    float shadowOffset=0.01f;
    if(isEnabled && isFocussed) shadowOffset=0.005f;
    // The shadow sits at the centre with alpha 0.3, and the text is shifted left and up by
    // shadowOffset. Pressing cuts the shift from 0.01 to 0.005, so the text seems to sink toward
    // its shadow.
    RG.fontBatch.drawText(label, posX+width/2, posY+height/2, TextAlignment.CENTER,TextAlignment.CENTER, fontSize , 0, 0, 0,  0.3f);
    float factor=1.f;
    // Disabled text is drawn at half its colour brightness.
    if(!isEnabled) factor=0.5f;
    RG.fontBatch.drawText(label, posX+width/2-shadowOffset, posY+height/2+shadowOffset, TextAlignment.CENTER,TextAlignment.CENTER, fontSize , textColor.r*factor, textColor.g*factor, textColor.b*factor,  1);
  }
}
