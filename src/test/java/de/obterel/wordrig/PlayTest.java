/*
 * Headless tests of the game rules: boards are written as short rows of letters and symbols,
 * turned into the stored-level format and played by chaining fields and removing the chain. They
 * cover scoring, move costs and refunds, blanks, bombs, falling tiles and the drill's path,
 * rainbow tiles, running out of moves, level locking, completing and resuming a level, generated
 * levels and the screen recorder's fixed time step. Each test starts a fresh English game in
 * setUp, and helpers compute the window pixel of a cell for touch input.
 */
package de.obterel.wordrig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.languages.LocalizedLanguage;
import de.obterel.wordrig.menu.CompletedMenu;
import de.obterel.wordrig.rendering.LevelRenderer;
import de.obterel.wordrig.rendering.tiles.DummyTileRenderer;
import de.obterel.wordrig.state.GameStateLevel;
import de.obterel.wordrig.tiles.DrillHead;
import de.obterel.wordrig.tiles.DrillTile;
import de.obterel.wordrig.tiles.HexTile;
import de.obterel.wordrig.tiles.LetterTile;
import de.obterel.wordrig.tiles.RainbowTile;
import de.obterel.wordrig.tiles.StoneTile;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Playing levels headless: the rules run on the game's own grid, level and menu classes.
 */
public class PlayTest {
	private WordRig wr;

	@Before
	public void setUp() {
		wr = TestGame.start("en");
	}

	/**
	 * One row of 8 cells a string: a lowercase letter, '_' a blank, an uppercase letter a bomb with
	 * that letter, '~' a rainbow tile, '+' a jewel, '@' a stone, '*' the drill head, '|' a drill
	 * tile. Letter rows fill
	 * the board up to 24 rows, so the oil lies below row 4.
	 */
	static String stored(String... rows) {
		StringBuilder result = new StringBuilder();
		// Copied into an ArrayList because the fixed-size list from Arrays.asList throws on add.
		List<String> all = new ArrayList<String>(Arrays.asList(rows));
		while (all.size() < 24) all.add("qwertyui");
		for (String row : all) {
			for (char c : row.toCharArray()) {
				// A row "ab_*" becomes "La;Lb;L.;*;": letters get an L, blanks are stored as the
				// letter '.', '~' becomes a rainbow showing e, and other symbols pass through
				// unchanged.
				if (c == '_') result.append("L.");
				else if (c == '~') result.append("Re");
				else if (Character.isUpperCase(c)) result.append('B').append(Character.toLowerCase(c));
				else if (Character.isLowerCase(c)) result.append('L').append(c);
				else result.append(c);
				result.append(';');
			}
			result.append('\n');
		}
		return result.toString();
	}

	/** The game marks tiles near the drill as in range while drawing; these tests have no drawing. */
	static <T extends Level> T inRange(T level) {
		for (HexField[] row : level.grid.fields)
			for (HexField field : row)
				if (field.tile != null) field.tile.isInRange = true;
		// Returns the same level so calls can be chained, as board does.
		return level;
	}

	static LevelRenderer board(String... rows) {
		return inRange(new LevelRenderer(stored(rows), false));
	}

	/**
	 * Takes x,y pairs; each field must be added, and the test fails at the first that is not.
	 */
	static void chain(Level level, int... xy) {
		for (int i = 0; i < xy.length; i += 2) {
			assertEquals(HexGrid.ChainResult.ADDED, level.grid.addToChain(level.grid.getField(xy[i], xy[i + 1])));
		}
	}

	static HexTile tile(Level level, int x, int y) {
		return level.grid.getField(x, y).tile;
	}

	@Test
	public void aDictionaryWordScoresCostsAMoveAndTheDrillDigs() {
		// The drill head starts at (4,0), above t, e, n in row 1; the level starts with 10 moves,
		// as the first check shows.
		LevelRenderer level = board("abcd*efg", "hijtenkl", "mnopqrst", "uvwxyzab");

		chain(level, 1, 0, 2, 0, 3, 0);
		// b, c, d is no word: null, no move spent, no score, and the tiles stay where they are,
		// unchained.
		assertNull(level.grid.removeChain(false));
		assertEquals(10, level.moves);
		assertEquals(0, level.play.score);
		assertEquals('b', ((LetterTile) tile(level, 1, 0)).letter);
		assertFalse(tile(level, 1, 0).isChained);

		chain(level, 3, 1, 4, 1, 5, 1);
		// A word costs one move (10 to 9), scores its letters and lets the drill dig one row down,
		// leaving a drill tile where the head was.
		assertEquals("ten", level.grid.removeChain(false));
		assertEquals(wr.loc.getScore("ten"), level.play.score);
		assertEquals("ten", level.play.bestWord);
		assertEquals(9, level.moves);
		assertEquals(1, level.movesMade);
		assertEquals(1, level.grid.drillHead.y);
		assertTrue(tile(level, 4, 0) instanceof DrillTile);
	}

	@Test
	public void jewelsAndLongWordsGiveMovesBack() {
		LevelRenderer level = board("abcd*efg", "hit+enkl", "mnopqrst");
		chain(level, 2, 1, 3, 1, 4, 1, 5, 1);
		assertEquals("ten", level.grid.removeChain(false));
		// t, +, e, n: the move spent is given back by the jewel, so 10 stays 10.
		assertEquals(10, level.moves);

		level = board("abcd*efg", "hten+tsl", "mnopqrst");
		chain(level, 1, 1, 2, 1, 3, 1, 4, 1, 5, 1, 6, 1);
		assertEquals("tents", level.grid.removeChain(false));
		// Six fields, five letters: 10 - 1 for the move + 1 for the jewel + 1 for the long word
		// gives 11; the jewel adds no points.
		assertEquals(11, level.moves);
		assertEquals(wr.loc.getScore("tents"), level.play.score);
	}

	@Test
	public void aBlankStandsForAnyLetterAndScoresNothing() {
		LevelRenderer level = board("abcd*efg", "hit_nxyz", "mnopqrst");
		chain(level, 2, 1, 3, 1, 4, 1);
		String word = level.grid.removeChain(false);
		// The blank at (3,1) comes back as the letter that made a word, matching the pattern t.n.
		assertTrue(word, LocalizedLanguage.matches("t.n", word));
		assertTrue(wr.loc.isValidWord(word));
		// The score is that of "t.n", the blank counting as '.', while bestWord keeps the resolved
		// letters.
		assertEquals(wr.loc.getScore("t.n"), level.play.score);
		assertEquals(word, level.play.bestWord);
	}

	@Test
	public void aBombClearsItsNeighboursButNotTheDrill() {
		final List<HexTile> removed = new ArrayList<HexTile>();
		// The subclass records every tile removeField is called for, chained ones included.
		LevelRenderer level = inRange(new LevelRenderer(stored("abcd*efg", "hijtEnkl", "mnop@|st", "uvwxyzab"), false) {
			@Override
			public void removeField(HexField field, HexField parent) {
				removed.add(field.tile);
				super.removeField(field, parent);
			}
		});
		DrillHead head = level.grid.drillHead;
		HexTile e = tile(level, 5, 0), stone = tile(level, 4, 2), drill = tile(level, 5, 2);

		chain(level, 3, 1, 4, 1, 5, 1);
		assertEquals("ten", level.grid.removeChain(false));

		// Five: t, the bomb E and n from the chain, plus the bomb's neighbours e at (5,0) and the
		// stone at (4,2); the drill head at (4,0) and the drill tile at (5,2) also touch the bomb
		// but stay.
		assertEquals(5, removed.size());
		assertTrue(removed.contains(e));
		assertTrue(removed.contains(stone));
		assertFalse(removed.contains(drill));
		assertFalse(removed.contains(head));
		assertSame(head, level.grid.drillHead);
		assertSame(drill, tile(level, 5, 2));
	}

	@Test
	public void tilesFallIntoHolesAndTheDrillFollowsTheDeepestPath() {
		LevelRenderer level = board("abcd*efg", "hijktxmn", "opqrentu", "vwxyzabc");
		HexTile x = tile(level, 5, 1);

		chain(level, 4, 1, 4, 2, 5, 2, 6, 2);
		assertEquals("tent", level.grid.removeChain(false));

		// The head digs through t at (4,1) and e at (4,2), leaving drill tiles behind it, and
		// stops above the letter in row 3.
		assertSame(level.grid.drillHead, tile(level, 4, 2));
		assertTrue(tile(level, 4, 0) instanceof DrillTile);
		assertTrue(tile(level, 4, 1) instanceof DrillTile);
		// x falls from (5,1) into the hole at (6,2), and its own coordinates follow the move.
		assertSame(x, tile(level, 6, 2));
		assertEquals(6, x.x);
		assertNull(tile(level, 5, 1));
		assertNull(tile(level, 5, 2));
		assertTrue(tile(level, 4, 3) instanceof LetterTile);

		// both paths below the drill open; the left one ends at row 3, the right one at row 2
		level = board("abcd*efg", "abcntefg", "abcexsfg", "abtdefgh");
		chain(level, 2, 3, 3, 2, 3, 1, 4, 1, 5, 2);
		assertEquals("tents", level.grid.removeChain(false));
		assertSame(level.grid.drillHead, tile(level, 2, 3));
	}

	@Test
	public void rainbowTilesChangeLetterAsTheyFallAndStonesStay() {
		LevelRenderer level = board("abcd*efg", "hijkt~@n", "opqrents", "vwxyzabc");
		RainbowTile rainbow = (RainbowTile) tile(level, 5, 1);
		HexTile stone = tile(level, 6, 1);
		SeedableRandom expected = new SeedableRandom(0);
		// A second random seeded like the level's predicts the next letter the level will draw,
		// which the falling rainbow takes.
		expected.setSeed(level.seededRand.getSeed());

		// holes open right below the stone, at (6,2) and (7,2)
		chain(level, 4, 1, 4, 2, 5, 2, 6, 2, 7, 2);
		level.grid.removeChain(false);

		// The rainbow moves from (5,1) into the hole at (6,2), while the stone above that hole
		// keeps its place at (6,1).
		assertSame(rainbow, tile(level, 6, 2));
		assertEquals(wr.loc.getLetter(expected), rainbow.letter);
		assertSame(stone, tile(level, 6, 1));
		assertTrue(stone instanceof StoneTile);
	}

	@Test
	public void runningOutOfMovesFadesTheLevelOut() throws Exception {
		LevelRenderer level = board("abcd*efg", "hijtenkl", "mnopqrst", "uvwxyzab");
		// Leaves one move, so confirming "ten" uses the last one.
		level.addMoves(-9);
		chain(level, 3, 1, 4, 1, 5, 1);
		// Puts the level into waiting for the word's confirmation, which the touch on (4,1) below
		// then gives, as the zero moves after touchUp show.
		level.confirmWordState = true;
		// render() sets this once no tile is moving any more
		Field animationDone = LevelRenderer.class.getDeclaredField("prevAnimationCompleted");
		animationDone.setAccessible(true);
		animationDone.setBoolean(level, true);
		assertTrue(level.touchDown(screenX(level, 4, 1), screenY(level, 4, 1), 0, 0));

		level.touchUp(screenX(level, 4, 1), screenY(level, 4, 1), 0, 0);

		assertEquals(0, level.moves);
		assertTrue(level.grid.isChainEmpty());
		// With no moves left the level refuses further touches.
		assertFalse(level.touchDown(screenX(level, 4, 1), screenY(level, 4, 1), 0, 0));
	}

	static int screenX(Level level, int x, int y) {
		return (int) ((RG.marginLeft + (x + 0.5f + (y % 2) * 0.5f) * RG.tileSize) * RG.w);
	}

	static int screenY(Level level, int x, int y) {
		return (int) (((y * 0.75f + 0.5f) * RG.tileSize + RG.HEADERSIZE + level.cameraTop) * RG.w);
	}

	@Test
	public void theLevelMenuLocksLevelsPastTheHighestCompletedPlusTwo() {
		assertFalse(wr.levelAccess.isLocked(1));
		assertTrue(wr.levelAccess.isLocked(2));

		wr.levelAccess.levelCompleted(5);
		wr.levelAccess.levelCompleted(2);
		// Completing 5 opens up to 7 (5 + 2); completing 2 afterwards does not lower that limit.
		assertFalse(wr.levelAccess.isLocked(7));
		assertTrue(wr.levelAccess.isLocked(8));
		// A new LevelAccess sees the same limit, so it is held outside the instance.
		assertTrue(new LevelAccess().isLocked(8));
		assertFalse(new LevelAccess().isLocked(7));
	}

	@Test
	public void completingALevelRecordsTheNamedScoreUnlocksAndStartsTheNext() throws Exception {
		wr.state = new StateMachine(StateMachine.State.GAME);
		wr.newLevel(1);
		LevelRenderer level = wr.level;
		// Taken before completion, since completing replaces wr.level with the next level.
		String hash = level.getLevelHash();
		level.play.score = 300;
		// Leaves 4 of the 10 moves.
		level.addMoves(-6);
		level.addMoves(0);
		CompletedMenu completed = new CompletedMenu(false);
		completed.setScores(level.play, level.moves, level.movesMade);
		// Types "Testx", erases the x with backspace and adds r, so the name is "Testr"; Enter
		// submits it.
		for (char c : "Testx".toCharArray()) completed.keyTyped(c);
		completed.keyUp(Keys.BACKSPACE);
		completed.keyTyped('r');
		completed.keyUp(Keys.ENTER);
		// Each move left is worth 150: 300 + 150 * 4 = 900.
		assertEquals(300 + 150 * 4, level.play.score);

		// the fade-out of render() hands this score to WordRig.levelCompleted
		Field scoreObj = LevelRenderer.class.getDeclaredField("scoreObj");
		scoreObj.setAccessible(true);
		wr.levelCompleted((Score) scoreObj.get(level));

		Score best = wr.scoreManager.getHighscores(hash).scores.get(0);
		assertEquals("Testr", best.playerName);
		assertEquals(900, best.score);
		assertEquals("Testr", wr.prefs.getString("LASTNAME"));
		// Completing level 1 opens up to 3 (1 + 2), and play moves on to level 2.
		assertFalse(wr.levelAccess.isLocked(3));
		assertTrue(wr.levelAccess.isLocked(4));
		assertEquals(2, wr.currentLevel);
		assertEquals(2, wr.prefs.getInteger("currentLevel"));
		assertEquals(LevelGenerator.generateLevel(2).getLevelHash(), wr.level.getLevelHash());
	}

	@Test
	public void escapeAfterAMoveSavesTheLevelAndTheLevelMenuResumesIt() {
		wr.state = new StateMachine(StateMachine.State.GAME);
		wr.newLevel(2);
		LevelRenderer level = inRange(wr.level);
		// Six fields making a word on level 2's generated board.
		chain(level, 3, 0, 3, 1, 4, 2, 3, 3, 2, 3, 2, 2);
		assertNotNull(level.grid.removeChain(false));
		try {
			level.keyUp(Keys.ESCAPE);
		} catch (NullPointerException noMenuWithoutGl) {
			// the menu it returns to needs GL; the level was stored before
		}

		// as LevelMenu.levelChanged and playLevel do
		LevelRenderer fresh = LevelGenerator.generateLevelRenderer(2);
		GameStateLevel state = GameStateLevel.fromString(fresh.getStateString());
		assertTrue(state.isValid());
		LevelRenderer resumed = new LevelRenderer(state);
		assertEquals(level.grid.toString(), resumed.grid.toString());
		assertEquals(level.play.score, resumed.play.score);
		assertEquals(level.moves, resumed.moves);
		assertEquals(level.movesMade, resumed.movesMade);
		assertEquals(level.play.bestWord, resumed.play.bestWord);
		assertEquals(level.getLevelHash(), resumed.getLevelHash());
		// Equal seeds mean the resumed level draws the same letters from here on.
		assertEquals(level.seededRand.getSeed(), resumed.seededRand.getSeed());
	}

	@Test
	public void headlessLevelsAreTheWindowedGamesLevels() {
		// the hashes the desktop game reports for levels 1, 2 and 26
		String[] hashes = { "5639bfc91fb203bab16dcb899371fa5df861c871", "f4e862fe91e154a9f4c28e653977215a1780b8b9",
				"c8589b3fd9dd82a48b3925b49eeb8198b2675681" };
		// Level numbers pair with the hashes by index.
		int[] levels = { 1, 2, 26 };
		for (int i = 0; i < levels.length; i++) {
			LevelRenderer level = LevelGenerator.generateLevelRenderer(levels[i]);
			assertEquals(hashes[i], level.getLevelHash());
			assertEquals(LevelGenerator.generateLevel(levels[i]).grid.toString(), level.grid.toString());
			// In a headless run tiles get the dummy renderer.
			assertTrue(level.grid.drillHead.renderer instanceof DummyTileRenderer);
		}
	}

	@Test
	public void generatedStoneGroupsHoldAtMostFourStones() {
		for (int number : new int[] { 7, 30 }) {
			Map<Integer, Integer> members = new HashMap<Integer, Integer>();
			for (HexField[] row : LevelGenerator.generateLevel(number).grid.fields)
				for (HexField field : row)
					if (field.tile instanceof StoneTile) {
						int group = ((StoneTile) field.tile).getGroup();
						Integer count = members.get(group);
						members.put(group, count == null ? 1 : count + 1);
					}
			// Both levels must contain stones, or the size check below would pass on nothing.
			assertFalse(members.isEmpty());
			for (int count : members.values())
				assertTrue("level " + number + " " + members, count <= 4);
		}
	}

	@Test
	public void aRecordingAdvancesEachFrameByTheFixedStep() throws Exception {
		ScreenRecorder recorder = new ScreenRecorder();
		// Points the recorder's output at a fresh temporary directory.
		recorder.workingDir = Files.createTempDirectory("recordings").toFile();
		// Not recording: the frame time passes through.
		assertEquals(0.5f, recorder.processDeltaTime(0.5f), 0);
		assertTrue(recorder.handleKey(Keys.F12));
		// F12 starts recording; every frame then advances a fixed 1/60 s whatever the real frame
		// time.
		assertEquals(1 / 60f, recorder.processDeltaTime(0.5f), 0);
		assertTrue(recorder.handleKey(Keys.F12));
		// A second F12 stops it and real frame times return.
		assertEquals(0.5f, recorder.processDeltaTime(0.5f), 0);
	}
}
