/*
 * Two-button dialog with a wrapped message, where each button runs its own callback.
 */
package de.obterel.wordrig.menu;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.menu.widgets.Button;
import de.obterel.wordrig.menu.widgets.Label;

public class ConfirmDialog extends Dialog {

	public ConfirmDialog(String text, String button1, String button2, Callback action1, Callback action2) {
		init();
		setSize(0.9f, 0.4f);
		// Replaces the top edge that setSize computed, fixing it at 0.7.
		this.y = 0.7f;
		
		createUI(text, button1, button2, action1, action2);
	}
	
	private void createUI(String text, String button1, String button2, Callback action1, Callback action2) {
		Label label = new Label(text, RG.FONTSIZE_MEDIUM, true);
		label.width = 0.8f;
		layout.addWidget(label, y - 0.2f);
		
		Button button = new Button(button1);
		button.setFontSize(RG.FONTSIZE_MEDIUM);
		// Two buttons 0.42 wide at 0.07 and 0.51 leave a 0.02 gap and end at 0.93, matching the
		// 0.07 left margin.
		button.width = 0.42f;
		button.height = 0.11f;
		button.onClick(action1);
		layout.addWidget(button, 0.07f, y - 0.35f);
		
		button = new Button(button2);
		button.setFontSize(RG.FONTSIZE_MEDIUM);
		button.width = 0.42f;
		button.height = 0.11f;
		button.onClick(action2);
		layout.addWidget(button, 0.51f, y - 0.35f);	
	}
	

}
