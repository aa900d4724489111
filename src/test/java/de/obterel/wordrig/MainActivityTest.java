/*
 * Runs the Android activity under Robolectric and checks the game it hosts: startup with the
 * Facebook login manager, signing in and out, saving a level or a menu into a Bundle and restoring
 * it into a new activity, and crash reporting.
 */
package de.obterel.wordrig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.facebook.Session;

import de.obterel.wordrig.login.AbstractLoginManager;
import de.obterel.wordrig.login.AbstractLoginManager.LoginState;
import de.obterel.wordrig.login.AndroidFacebookLoginManager;
import de.obterel.wordrig.menu.Menu;
import de.obterel.wordrig.state.GameStateLevel;
import de.obterel.wordrig.state.GameStateMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * MainActivity hosted by Robolectric. The GL surface never comes up, so WordRig.create() does not
 * run; a test that needs the game builds its non-GL parts as create() does.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept so a test can drive the activity through pause, stop and destroy at its end.
	 */
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		// Robolectric runs on the desktop JVM, where the libGDX native libraries are not loaded.
		GdxNativesLoader.disableNativesLoading = true;
		// Clears any Facebook session left by an earlier test, so each test starts logged out.
		Session.setActiveSession(null);
	}

	private WordRig start() {
		// setup() takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The activity's ApplicationListener is the WordRig game itself.
		return (WordRig) controller.get().getApplicationListener();
	}

	private static Object restoredState(WordRig wr) throws Exception {
		Field field = WordRig.class.getDeclaredField("restoredState");
		field.setAccessible(true);
		return field.get(wr);
	}

	@Test
	public void startInitialisesTheGameWithAndroidLogin() throws Exception {
		WordRig wr = start();
		assertSame(controller.get(), Gdx.app);
		assertTrue(wr.loginManager instanceof AndroidFacebookLoginManager);
		// A plain start has no saved state to restore.
		assertNull(restoredState(wr));
		controller.pause().stop().destroy();
	}

	@Test
	public void signInOpensTheSessionAndReadsThePlayer() {
		AbstractLoginManager login = start().loginManager;
		assertEquals(LoginState.LOGGEDOUT, login.getState());

		login.logIn();
		assertEquals(LoginState.LOGGEDIN, login.getState());
		assertEquals("Android", login.getPlayerName());
		assertTrue(login.getPlayerId().length() > 0);
		assertEquals(Session.getActiveSession().getAccessToken(), login.getToken());

		// An activity result with result code 0, Android's RESULT_CANCELED, must not drop a login
		// that is already open.
		controller.get().onActivityResult(1, 0, null);
		assertEquals(LoginState.LOGGEDIN, login.getState());

		login.logOut();
		assertEquals(LoginState.LOGGEDOUT, login.getState());
		// Logging out also forgets the token.
		assertNull(login.getToken());
	}

	@Test
	public void theSavedLevelOrMenuComesBackIntoANewStart() throws Exception {
		WordRig wr = start();
		// Sets up by hand what create() would: the static WordRig.wr that game code reaches,
		// headless mode, preferences, language, level 3 and the GAME state, so that saving stores
		// a level.
		WordRig.wr = wr;
		wr.isHeadless = true;
		wr.prefs = Gdx.app.getPreferences("wordrig-preferences");
		wr.updateLanguage();
		wr.currentLevel = 3;
		wr.level = LevelGenerator.generateLevelRenderer(3);
		wr.state = new StateMachine(StateMachine.State.GAME);

		Bundle saved = new Bundle();
		// In GAME state the saved state is the level: its grid text, hash and number.
		controller.get().onSaveInstanceState(saved);
		GameStateLevel level = (GameStateLevel) StateMarshalling.readState(saved);
		assertEquals(wr.level.grid.toString(), level.storedLevel);
		assertEquals(wr.level.getLevelHash(), level.levelHash);
		assertEquals(3, level.currentLevel);

		Bundle menu = new Bundle();
		StateMarshalling.persistState(new GameStateMenu(Menu.MenuName.LEVEL, 7), menu);
		GameStateMenu menuState = (GameStateMenu) StateMarshalling.readState(menu);
		assertEquals(Menu.MenuName.LEVEL, menuState.getMenu());
		assertEquals(7, menuState.getCurrentLevel());
		// A Bundle with nothing saved reads back as null.
		assertNull(StateMarshalling.readState(new Bundle()));

		// Only create(saved) runs here, which is enough for the new game to pick up the saved
		// state.
		WordRig restarted = (WordRig) Robolectric.buildActivity(MainActivity.class).create(saved).get().getApplicationListener();
		assertEquals(level.storedLevel, ((GameStateLevel) restoredState(restarted)).storedLevel);
	}

	@Test
	public void exceptionsReachCrashlytics() {
		WordRig wr = start();
		RuntimeException exception = new RuntimeException("lost");
		wr.handleException(exception);
		// ShadowLog captures log output; the first entry under the "Crashlytics" tag carries the
		// very exception passed in.
		assertSame(exception, ShadowLog.getLogsForTag("Crashlytics").get(0).throwable);
		controller.pause().stop().destroy();
	}
}
