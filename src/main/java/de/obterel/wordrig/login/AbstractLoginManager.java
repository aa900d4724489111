/*
 * Base for login back ends: subclasses report state, identity and token, and they call callUi to
 * run the one callback registered with setCallback, if there is one.
 */
package de.obterel.wordrig.login;

import de.obterel.wordrig.menu.Callback;

public abstract class AbstractLoginManager {
	private Callback uiCallback;
	
	public enum LoginState {
		LOGGEDOUT,
		LOGGEDIN,
		PENDING,
		ERROR,
	}

	public abstract LoginState getState();
	public abstract void logIn();
	public abstract void logOut();
	public abstract boolean isLoggedIn();
	public abstract boolean isLoginSupported();
	public abstract String getPlayerId();
	public abstract String getToken();
	public abstract String getPlayerName();
	
	public void setCallback(Callback callback) {
		this.uiCallback = callback;
	}
	
	protected void callUi() {
		if (this.uiCallback != null) {
			uiCallback.call();
		}
	}
}
