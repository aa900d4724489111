package de.obterel.wordrig.menu.widgets;

import de.obterel.wordrig.menu.Callback;

/**
 * Invisible focusable area; its callback runs whenever its focus changes, so isFocussed() tells
 * whether it is being touched.
 */
public class TouchSensor extends Widget {
  private Callback onTouch;

  public TouchSensor() {
    canFocus=true;
  }

  public void onTouch(Callback callback) {
    this.onTouch=callback;
  }

  @Override
  public void setFocussed(boolean isFocussed) {
    boolean changed=this.isFocussed!=isFocussed;
    super.setFocussed(isFocussed);
    if(changed && onTouch!=null)
      onTouch.call();
  }

  @Override
  public void render() {
  }
}
