/*
 * Plays each language's tutorial on the game's own grid by following the paths its events
 * prescribe, and checks the words made and that the drill reaches the oil only at the end; further
 * tests check that a path refuses foreign fields and that the locale preference switches the
 * language.
 */
package de.obterel.wordrig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.languages.Deutsch;
import de.obterel.wordrig.languages.English;
import de.obterel.wordrig.rendering.tutorial.LevelTutorial;
import de.obterel.wordrig.rendering.tutorial.TutorialEvent;
import de.obterel.wordrig.rendering.tutorial.TutorialMessageConfirmWord;
import de.obterel.wordrig.rendering.tutorial.TutorialMessageSequence;
import de.obterel.wordrig.tiles.LetterTile;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguageTest {

	@Test
	public void englishTutorialPathsMakeItsWordsAndReachTheOil() throws Exception {
		// A word in parentheses was built and then cancelled, as the tutorial asks.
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
		// The event being shown is held apart from the queued list, so it goes first to keep the
		// tutorial's order.
		events.add((TutorialEvent) get(LevelTutorial.class, "currentEvent", tutorial));
		events.addAll((List<TutorialEvent>) get(LevelTutorial.class, "events", tutorial));

		List<String> words = new ArrayList<String>();
		for (int i = 0; i < events.size(); i++) {
			if (!(events.get(i) instanceof TutorialMessageSequence)) continue;
			// Each word is played while the drill is still above the bottom, so only the last one
			// may reach the oil.
			assertFalse(tutorial.grid.isDrillHeadBottom());
			StringBuilder letters = new StringBuilder();
			for (HexField field : (List<HexField>) get(TutorialMessageSequence.class, "fieldSequence", events.get(i))) {
				assertEquals(HexGrid.ChainResult.ADDED, tutorial.grid.addToChain(field));
				if (field.tile instanceof LetterTile) letters.append(((LetterTile) field.tile).letter);
			}
			// A path event is taken to be followed by its confirm event, which says whether the
			// player is to cancel the chain.
			if ((Boolean) get(TutorialMessageConfirmWord.class, "expectCancel", events.get(i + 1))) {
				// A cancelled chain must still be a dictionary word, so cancelling is the player's
				// choice and not a rejection; cancelling makes removeChain return null.
				assertTrue(wr.loc.isValidWord(letters.toString()));
				assertNull(tutorial.grid.removeChain(true));
				words.add("(" + letters + ")");
			} else {
				// Confirming returns the word that scored, or null if the letters form none.
				words.add(tutorial.grid.removeChain(false));
			}
		}
		assertTrue(tutorial.grid.isDrillHeadBottom());
		return words;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aTutorialPathTakesOnlyItsOwnFields() throws Exception {
		WordRig wr = TestGame.start("en");
		LevelTutorial tutorial = PlayTest.inRange((LevelTutorial) wr.loc.getTutorial());
		Object blue = null;
		for (Object event : (List<TutorialEvent>) get(LevelTutorial.class, "events", tutorial))
			if (blue == null && event instanceof TutorialMessageSequence) blue = event;
		List<HexField> path = (List<HexField>) get(TutorialMessageSequence.class, "fieldSequence", blue);
		// touchDragged is private, so it is reached by reflection with its three int arguments.
		Method dragged = TutorialMessageSequence.class.getDeclaredMethod("touchDragged", int.class, int.class, int.class);
		dragged.setAccessible(true);

		// only the first field is chained; a neighbour off the path is refused (headless, one that
		// is taken fails in the chain display, which has no letters to draw)
		tutorial.grid.addToChain(path.get(0));
		for (HexField field : tutorial.grid.getNeighbors(path.get(0))) {
			if (path.contains(field)) continue;
			int[] at = screenPoint(tutorial, field);
			// false means the drag was not taken.
			assertFalse((Boolean) dragged.invoke(blue, at[0], at[1], 0));
		}
		assertSame(path.get(0), tutorial.grid.getLastChained());
	}

	/** The window pixel at the field's centre. */
	private static int[] screenPoint(LevelTutorial level, HexField field) {
		// Odd rows sit half a tile further right: for field (2,1) x is (2 + 0.5 + 0.5) * tileSize
		// + marginLeft, three tiles in from the margin.
		float x = (field.x + 0.5f + (field.y % 2) * 0.5f) * RG.tileSize + RG.marginLeft;
		// Rows are 0.75 of a tile apart because hexagons overlap; the header height and the camera
		// position are added on.
		float y = (field.y * 0.75f + 0.5f) * RG.tileSize + level.cameraTop + RG.HEADERSIZE;
		// Multiplying by RG.w turns game units into window pixels, rounded to the nearest pixel.
		return new int[] { Math.round(x * RG.w), Math.round(y * RG.w) };
	}

	/**
	 * Reads a private field by name; renaming that field in the game makes the calling test throw
	 * NoSuchFieldException.
	 */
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

		// The new locale is only put, not flushed; updateLanguage takes it from the preferences
		// object.
		wr.prefs.putString("locale", "en");
		wr.updateLanguage();
		assertTrue(wr.loc instanceof English);
		assertEquals("Play", wr.i18b.get("play"));
		assertTrue(wr.loc.isValidWord("doors"));
		assertFalse(wr.loc.isValidWord("dachs"));
	}
}
