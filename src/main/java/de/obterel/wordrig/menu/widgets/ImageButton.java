/*
 * Button drawn as a sprite with a darker shadow copy, using the distance shader. The shadow offset
 * shrinks while focussed to show a press. Nothing is drawn while the button is disabled.
 */
package de.obterel.wordrig.menu.widgets;

import com.badlogic.gdx.graphics.g2d.Sprite;

import de.obterel.wordrig.globals.RG;

public class ImageButton extends Button {
  private Sprite image;
  private float angle,spread;
  
  public ImageButton(Sprite image,float width,float spread,float angle) {
    super("");
    this.width=width;
    this.angle=angle;
    // Keeps the sprite's aspect ratio, e.g. width 0.2 for a 100×50 sprite gives height 0.1.
    height=width*image.getHeight()/image.getWidth();
    image.setSize(width, height);
    image.setOriginCenter();
    this.spread=spread;
    this.image=image;
    canFocus=true;
  }
  
  @Override
  public void render() {
    if(isEnabled) {      
      // The spread is scaled by the resolution factor, and the shader is reset afterwards so later
      // batch drawing is unaffected.
      RG.setDistanceShader(spread*RG.resolutionScale);
      float shadowOffset=0.01f;
      if(isFocussed) shadowOffset=0.005f;      
      image.setRotation(angle);
      image.setColor(0,0,0,0.3f);      
      image.setPosition(posX, posY);
      image.draw(RG.batch);     
      image.setColor(1,1,1,1);      
      image.setPosition(posX-shadowOffset, posY+shadowOffset);
      image.draw(RG.batch);
      RG.batch.setShader(null);
    }
  }
}
