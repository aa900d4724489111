package de.obterel.wordrig;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.GdxNativesLoader;

import de.obterel.login.DesktopFacebookLoginManager;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.languages.AllLanguages;
import de.obterel.wordrig.login.AbstractLoginManager;
import de.obterel.wordrig.login.ServerConfiguration;
import de.obterel.wordrig.menu.Menu;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Builds the game's parts that need no GL the way create() and finishLoad() build them, headless
 * and without gdx natives, for a 564x1004 window. Its preferences are not the desktop game's.
 */
public class TestGame {
	/** Nothing listens here, so every request fails at once. */
	public static final ServerConfiguration NO_SERVER = new ServerConfiguration("http://localhost:9/word-rig-server/", "app");

	static {
		GdxNativesLoader.disableNativesLoading = true;
		new HeadlessApplication(new ApplicationAdapter() {
		});
	}

	public static WordRig start(String locale) {
		return start(locale, new DesktopFacebookLoginManager(NO_SERVER), NO_SERVER);
	}

	public static WordRig start(String locale, AbstractLoginManager login, ServerConfiguration config) {
		if (WordRig.wr != null && WordRig.wr.scoreManager != null) {
			WordRig.wr.scoreManager.workers.shutdownNow();
		}
		WordRig wr = new WordRig(login, new AllLanguages(), true, null, config);
		WordRig.wr = wr;
		wr.prefs = Gdx.app.getPreferences("wordrig-test-preferences");
		wr.prefs.clear();
		wr.prefs.putString("locale", locale);
		wr.prefs.flush();
		RG.g = new RG();
		RG.w = 564;
		RG.h = 1004;
		RG.screenHeight = (float) RG.h / RG.w;
		wr.updateLanguage();
		wr.levelAccess = new LevelAccess();
		wr.scoreManager = new ScoreManager();
		wr.menu = blankMenu();
		return wr;
	}

	/**
	 * A menu that shows nothing and is on no screen: its constructor needs GL.
	 */
	private static Menu blankMenu() {
		try {
			Field field = Unsafe.class.getDeclaredField("theUnsafe");
			field.setAccessible(true);
			return (Menu) ((Unsafe) field.get(null)).allocateInstance(Menu.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
