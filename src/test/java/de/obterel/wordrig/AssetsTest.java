/*
 * Checks the shipped assets against the names the code uses: the atlas regions the renderers
 * request, with their frame counts, and the text keys in the default and German bundles.
 */
package de.obterel.wordrig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Region;
import com.badlogic.gdx.utils.I18NBundle;

import org.junit.Test;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AssetsTest {

	static {
		// A static block runs once when the class loads, so the headless game and its file access
		// exist before any test runs.
		TestGame.start("en");
	}

	@Test
	public void atlasHoldsEveryRegionTheRenderersAskFor() {
		TextureAtlasData data = new TextureAtlasData(Gdx.files.internal("data/wordrig.atlas"), Gdx.files.internal("data"), false);
		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (Region region : data.getRegions()) {
			Integer count = counts.get(region.name);
			// Frames of one animation share a name, so counting names gives the frame count, for
			// example 45 for the drill.
			counts.put(region.name, count == null ? 1 : count + 1);
		}
		assertEquals(1, (int) counts.get("hexagon-df"));
		assertEquals(1, (int) counts.get("hexagon-stone"));
		assertEquals(6, (int) counts.get("hexagon-border-df"));
		assertEquals(45, (int) counts.get("drill"));
		assertEquals(4, (int) counts.get("shaft/shaft"));
		assertEquals(4, (int) counts.get("star"));
		assertEquals(1, (int) counts.get("jewel"));
		assertEquals(1, (int) counts.get("bomb"));
	}

	@Test
	public void bothBundlesHoldEveryKeyTheCodeReads() {
		String[] keys = { "bestword", "continue", "continueprompt", "entername", "highscores", "language", "level", "ok",
				"play", "player", "points", "restart", "signin", "signinerror", "signout", "tutorial" };
		for (Locale locale : new Locale[] { new Locale("", ""), new Locale("de") }) {
			I18NBundle bundle = I18NBundle.createBundle(Gdx.files.internal("lang/WordRig"), locale);
			// I18NBundle falls back to a parent bundle when a locale's file is missing, so an
			// equal locale proves the German file itself was found.
			assertEquals(locale, bundle.getLocale());
			for (String key : keys) {
				// bundle.get throws for a key that is absent, so this line catches both missing
				// and empty texts.
				assertFalse(key, bundle.get(key).isEmpty());
			}
			assertFalse(bundle.format("quantile", 10).contains("{0}"));
		}
	}
}
