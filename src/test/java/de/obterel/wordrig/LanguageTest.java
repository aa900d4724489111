package de.obterel.wordrig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.obterel.wordrig.languages.Deutsch;
import de.obterel.wordrig.languages.English;
import de.obterel.wordrig.rendering.tutorial.LevelTutorial;
import de.obterel.wordrig.rendering.tutorial.TutorialEvent;
import de.obterel.wordrig.rendering.tutorial.TutorialMessageConfirmWord;
import de.obterel.wordrig.rendering.tutorial.TutorialMessageSequence;
import de.obterel.wordrig.tiles.LetterTile;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguageTest {

	@Test
	public void englishTutorialPathsMakeItsWordsAndReachTheOil() throws Exception {
		assertEquals(Arrays.asList("blue", "(door)", "doors", "monk"), playTutorial("en"));
	}

	@Test
	public void germanTutorialPathsMakeItsWordsAndReachTheOil() throws Exception {
		assertEquals(Arrays.asList("blau", "(dach)", "dachs", "haus"), playTutorial("de"));
	}

	/**
	 * Follows each path the tutorial shows, confirming or cancelling as its next step asks.
	 */
	@SuppressWarnings("unchecked")
	private List<String> playTutorial(String locale) throws Exception {
		WordRig wr = TestGame.start(locale);
		LevelTutorial tutorial = PlayTest.inRange((LevelTutorial) wr.loc.getTutorial());
		List<TutorialEvent> events = new ArrayList<TutorialEvent>();
		events.add((TutorialEvent) get(LevelTutorial.class, "currentEvent", tutorial));
		events.addAll((List<TutorialEvent>) get(LevelTutorial.class, "events", tutorial));

		List<String> words = new ArrayList<String>();
		for (int i = 0; i < events.size(); i++) {
			if (!(events.get(i) instanceof TutorialMessageSequence)) continue;
			assertFalse(tutorial.grid.isDrillHeadBottom());
			StringBuilder letters = new StringBuilder();
			for (HexField field : (List<HexField>) get(TutorialMessageSequence.class, "fieldSequence", events.get(i))) {
				assertEquals(HexGrid.ChainResult.ADDED, tutorial.grid.addToChain(field));
				if (field.tile instanceof LetterTile) letters.append(((LetterTile) field.tile).letter);
			}
			if ((Boolean) get(TutorialMessageConfirmWord.class, "expectCancel", events.get(i + 1))) {
				assertTrue(wr.loc.isValidWord(letters.toString()));
				assertNull(tutorial.grid.removeChain(true));
				words.add("(" + letters + ")");
			} else {
				words.add(tutorial.grid.removeChain(false));
			}
		}
		assertTrue(tutorial.grid.isDrillHeadBottom());
		return words;
	}

	private static Object get(Class<?> cls, String name, Object object) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	@Test
	public void theLanguagePreferenceSwitchesLettersDictionaryAndTexts() {
		WordRig wr = TestGame.start("de");
		assertTrue(wr.loc instanceof Deutsch);
		assertEquals("Spielen", wr.i18b.get("play"));
		assertTrue(wr.loc.isValidWord("dachs"));
		assertFalse(wr.loc.isValidWord("doors"));
		assertTrue(wr.loc.isVowel('ä'));
		assertTrue(wr.loc.getScore('ü') > wr.loc.getScore('e'));

		wr.prefs.putString("locale", "en");
		wr.updateLanguage();
		assertTrue(wr.loc instanceof English);
		assertEquals("Play", wr.i18b.get("play"));
		assertTrue(wr.loc.isValidWord("doors"));
		assertFalse(wr.loc.isValidWord("dachs"));
	}
}
