package de.obterel.wordrig.menu;

import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.globals.RG.TextAlignment;
import de.obterel.wordrig.languages.LanguageDefinition;
import de.obterel.wordrig.languages.LocalizedLanguage;
import de.obterel.wordrig.menu.widgets.RadioButton;
import de.obterel.wordrig.menu.widgets.RadioButtonGroup;

/**
 * One radio button per language, the current one checked. Choosing one stores it in the "locale"
 * preference, reloads the language and the menus and returns to the main menu.
 */
public class LanguageMenu extends SubMenu {

	public LanguageMenu() {
		init();
		createUI();
	}

	public void createUI() {
		RadioButtonGroup group = new RadioButtonGroup();
		float y = RG.screenHeight - 0.6f;
		for (final LanguageDefinition language : LocalizedLanguage.getAllLanguages()) {
			RadioButton button = new RadioButton(language.name, group);
			if (language.locale.equals(WordRig.wr.loc.getLocale())) {
				button.setChecked();
			}
			button.onClick(new Callback() {
				@Override
				public void call() {
					selectLanguage(language);
				}
			});
			layout.addWidget(button, y);
			y -= 0.2f;
		}
	}

	/**
	 * The new main menu is built by switchMenu before the old screen is faded out.
	 */
	private void selectLanguage(LanguageDefinition language) {
		WordRig.wr.prefs.putString("locale", language.locale);
		WordRig.wr.prefs.flush();
		WordRig.wr.updateLanguage();
		WordRig.wr.menu.reloadMenus();
		WordRig.wr.menu.switchMenu(Menu.MenuName.MAIN);
	}

	@Override
	public void render() {
		RG.fontBatch.drawTextShadow(WordRig.wr.i18b.get("language"), 0.5f, RG.screenHeight - 0.25f, TextAlignment.CENTER, TextAlignment.CENTER, RG.FONTSIZE_HUGE);
		layout.render();
	}
}
