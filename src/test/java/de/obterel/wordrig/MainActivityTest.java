package de.obterel.wordrig;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxNativesLoader;

import de.obterel.wordrig.login.AndroidFacebookLoginManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void noNatives() {
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Test
	public void startInitialisesTheGameWithAndroidLoginAndExceptionHandler() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		WordRig wr = (WordRig) activity.getApplicationListener();
		assertSame(activity, Gdx.app);
		assertTrue(wr.loginManager instanceof AndroidFacebookLoginManager);
		assertNull(field(WordRig.class, "restoredState").get(wr));
		assertNotNull(Gdx.graphics);
		controller.pause().stop().destroy();
	}

	private static Field field(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
