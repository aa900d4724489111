/*
 * Tracks the top-level screen state and routes input to the active screen.
 */
package de.obterel.wordrig;

import com.badlogic.gdx.Gdx;

public class StateMachine {

	public enum State {
		MENU, GAME, LOGO, LOAD;
	}
	public State state;

	public StateMachine(State startState) {
		changeState(startState);
	}

	/**
	 * Leaving LOGO or LOAD releases that screen. The state is assigned last so these checks see
	 * the old state; it starts null, so the first call releases nothing.
	 */
	public void changeState(State newState) {
		if (state == State.LOGO) {
			WordRig.wr.logo = null;
		}
		if (state == State.LOAD) {
			WordRig.wr.loadScreen = null;
		}
		if (newState == State.LOGO) {
			Gdx.input.setInputProcessor(WordRig.wr.logo);
		} else if (newState == State.MENU) {
			WordRig.wr.menu.activate();
		} else if (newState == State.GAME) {
			Gdx.input.setCatchBackKey(true);
			Gdx.input.setInputProcessor(WordRig.wr.level);
		}
		state = newState;
	}

}
