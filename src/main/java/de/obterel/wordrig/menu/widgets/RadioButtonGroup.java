package de.obterel.wordrig.menu.widgets;

import java.util.ArrayList;
import java.util.List;

/**
 * At most one button of a group is checked.
 */
public class RadioButtonGroup {
  private List<RadioButton> buttons = new ArrayList<RadioButton>();

  void addButton(RadioButton button) {
    buttons.add(button);
  }

  void uncheckAll() {
    for(RadioButton button : buttons)
      button.setUnchecked();
  }
}
