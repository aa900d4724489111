/*
 * Converts a GameState to and from an Android Bundle, and readState undoes what persistState
 * writes. The STATE key holds a StateMachine.State name and chooses the branch on both sides. A
 * menu state stores its menu name and current level under separate keys. A level state stores its
 * own string form, which GameStateLevel.fromString parses back.
 */
package de.obterel.wordrig;

import android.os.Bundle;

import de.obterel.wordrig.menu.Menu;
import de.obterel.wordrig.state.GameState;
import de.obterel.wordrig.state.GameStateLevel;
import de.obterel.wordrig.state.GameStateMenu;

public class StateMarshalling {
    private static final String STATE = "STATE";
    private static final String STOREDSTATE = "STOREDSTATE";
    private static final String MENU = "MENU";
    private static final String CURRENTLEVEL = "CURRENTLEVEL";

    public static void persistState(GameState state, Bundle out) {
        // A null state writes nothing, so readState later finds no STATE key and returns null.
        if (state == null) return;
        if (state instanceof GameStateMenu) {
            GameStateMenu ms = (GameStateMenu) state;
            out.putString(STATE, StateMachine.State.MENU.toString());
            out.putString(MENU, ms.getMenu().toString());
            out.putInt(CURRENTLEVEL, ms.getCurrentLevel());
        } else if (state instanceof GameStateLevel) {
            out.putString(STATE, StateMachine.State.GAME.toString());
            out.putString(STOREDSTATE, ((GameStateLevel) state).toString());
        }
    }

    public static GameState readState(Bundle in) {
        if (in == null) return null;
        if (!in.containsKey(STATE)) return null;
        // Enum valueOf throws IllegalArgumentException when the stored name matches no constant.
        StateMachine.State state = StateMachine.State.valueOf(in.getString(STATE));
        if (state == StateMachine.State.MENU) {
            Menu.MenuName menu = Menu.MenuName.valueOf(in.getString(MENU));
            int currentLevel = in.getInt(CURRENTLEVEL);
            return new GameStateMenu(menu, currentLevel);
        } else if (state == StateMachine.State.GAME) {

            return GameStateLevel.fromString(in.getString(STOREDSTATE));
        }
        return null;
    }

}
