/*
 * Keeps the Facebook SDK's active Session in step with the game's login interface. The constructor
 * restores or creates the session and reopens it when a token is cached. Every status change goes
 * through callBack; on OPENED it starts a /me request that stores the player's id and first name
 * in static fields. isLoggedIn needs both an open session and a loaded playerId, so between
 * opening and the /me reply getState reports PENDING.
 */
package de.obterel.wordrig.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.Arrays;

/**
 * Handles all required Login method calls for android devices using Facebook.
 */

public class AndroidFacebookLoginManager extends AbstractLoginManager {

	private Activity activity;
	private static String playerName = null;
	private static String playerId = null;

	public AndroidFacebookLoginManager(Bundle savedInstanceState,
			Activity activity) {

		this.activity = activity;

		Session session = Session.getActiveSession();
		// A session is only set up when none is active yet, so a later manager reuses the existing
		// one.
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(activity, null, callBack,
						savedInstanceState);
			}
			if (session == null) {
				session = new Session(activity);
			}
			Session.setActiveSession(session);
			// CREATED_TOKEN_LOADED means a cached token exists, so the session is opened straight
			// from it.
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {

				session.openForRead(new Session.OpenRequest(activity)
						.setPermissions(Arrays.asList("user_friends"))
						.setCallback(callBack));

			}
		}

	}

	private void loadPlayerId() {
		// make request to the /me API
		Session session = Session.getActiveSession();
		final Session cSession = session;
		Request request = Request.newMeRequest(session,
				new Request.GraphUserCallback() {

					// callback after Graph API response with user object
					@Override
					public void onCompleted(GraphUser user, Response response) {

						// Replies for a session that is no longer the active one are ignored.
						if (cSession == Session.getActiveSession()) {
							if (user != null) {
								playerId = user.getId();
								// Only the first space-separated word of the name is kept.
								playerName = user.getName().split(" ")[0];
								callUi();
							} else {
								// The request failed: closing the session tells the UI and
								// offers sign-in again; the cached token stays.
								cSession.close();
							}
						}

					}
				});

		Request.executeBatchAsync(request);
		
	}

	private Session.StatusCallback callBack = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState status,
				Exception exception) {
						
			if (status == SessionState.OPENED) {
				loadPlayerId();
			}

			Log.d("Facebook:", status.toString());

			if (exception != null) {
				Log.d("Facebook:", exception.toString());
			}
			
			// The UI is notified here for every status, and again from the /me reply once the id
			// is known.
			callUi();

		}
	};

	/*
	 * Calls the facebook app or website and associate the app with the user.
	 */
	@Override
	public void logIn() {

		Session session = Session.getActiveSession();
		Log.d("Facebook:", "Login");

		// A session that is neither opened nor closed is opened directly. Otherwise a failed login
		// is closed first, and openActiveSession starts a fresh session.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(activity)
					.setCallback(callBack));
		} else {
			if (session.getState() == SessionState.CLOSED_LOGIN_FAILED) {
				session.close();
			}
			Session.openActiveSession(activity, true, callBack);
		}
	}

	@Override
	public void logOut() {

		// Cleared before the asynchronous close, so isLoggedIn returns false at once.
		playerId = null;

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Session session = Session.getActiveSession();
				// Adding callBack lets the close reach callUi like any other status change.
				session.addCallback(callBack);
				session.closeAndClearTokenInformation();

			}
		});
	}

	@Override
	public boolean isLoggedIn() {

		Session session = Session.getActiveSession();

		if (session == null || playerId == null) {
			return false;
		} else {
			return session.isOpened();
		}
	}

	@Override
	public LoginState getState() {
		Session session = Session.getActiveSession();
		Log.d("Facebook:",
				"Login state: " + session.getState().toString());

		// An open session without a playerId yet counts as PENDING; every other state, including
		// CLOSED, maps to LOGGEDOUT.
		if (isLoggedIn())
			return LoginState.LOGGEDIN;
		else if (session.isOpened())
			return LoginState.PENDING;
		else if (session.getState() == SessionState.CLOSED) {
			return LoginState.LOGGEDOUT;
		} else
			return LoginState.LOGGEDOUT;

	}

	@Override
	public String getPlayerId() {
		return playerId;

	}

	@Override
	public boolean isLoginSupported() {
		return true;
	}

	@Override
	public String getToken() {

		Session session = Session.getActiveSession();
		if (session.isOpened()) {
			return session.getAccessToken();
		}
		return null;
	}

	@Override
	public String getPlayerName() {

		return playerName;
	}
}
