/*
 * Base widget with a position, size and focus flag. contains is its hit test, and render is left
 * to subclasses.
 */
package de.obterel.wordrig.menu.widgets;

public abstract class Widget {
  protected float posX,posY;
  public float width,height;
  protected boolean isFocussed;
  protected boolean canFocus=false;
  
  public void setPositionSize(float posX,float posY,float width,float height) {
    this.posX=posX;
    this.posY=posY;
    this.width=width;
    this.height=height;
  }
  
  public void setPosition(float posX,float posY) {
    this.posX=posX;
    this.posY=posY;  
  }
  
  public boolean contains(float x,float y) {
    // Bounds are inclusive, e.g. posX 0.1 with width 0.7 matches x from 0.1 to 0.8. A widget that
    // cannot take focus never matches.
    if(canFocus && posX<=x && posX+width>=x && posY<=y && posY+height>=y)
      return true;
    else
      return false;
  }
  
  public abstract void render ();
  
  public void clicked() {}
  
  public void setFocussed(boolean isFocussed) {
    this.isFocussed=isFocussed;
  }
  
  public boolean isFocussed() {
    return isFocussed;
  }
}
