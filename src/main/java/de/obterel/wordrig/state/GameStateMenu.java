/*
 * Saved state for the menus: which menu was open and the level number, read back unchanged through
 * StateMarshalling, as MainActivityTest checks.
 */
package de.obterel.wordrig.state;

import de.obterel.wordrig.menu.Menu;

public class GameStateMenu extends GameState {
	private Menu.MenuName menu;
	private int currentLevel;

	public GameStateMenu(Menu.MenuName menu, int currentLevel) {
		this.menu = menu;
		this.currentLevel = currentLevel;
	}

	public Menu.MenuName getMenu() {
		return menu;
	}

	public int getCurrentLevel() {
		return currentLevel;
	}
}
