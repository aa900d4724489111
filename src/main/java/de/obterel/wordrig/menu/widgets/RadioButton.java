/*
 * Button belonging to a group, in which a click marks it checked with yellow text and unchecks the
 * group's other buttons.
 */
package de.obterel.wordrig.menu.widgets;

import com.badlogic.gdx.graphics.Color;

public class RadioButton extends Button {
  RadioButtonGroup group;
  
  boolean isChecked=false;
  
  public RadioButton(String label,RadioButtonGroup group) {
    super(label);
    group.addButton(this);
    this.group=group;    
  }
  
  @Override
  public void clicked() {
    // The checked state is set before the callback runs, so the callback sees the new selection.
    setChecked();
    super.clicked();
  }
  
  public void setChecked() {
    // Unchecking the whole group also unchecks this button, which is then checked again below.
    group.uncheckAll();
    this.setTextColor(Color.YELLOW);
    isChecked=true;
  }
  
  void setUnchecked() {    
    this.setTextColor(Color.WHITE);
    isChecked=false;
  }
}
