/*
 * Maps a level index to LevelParameters and a drill depth, then builds a Level, or a LevelRenderer
 * when drawing is needed. Fixed seeds make each index produce the same grid every time. Level
 * hashes are used to request scores and are cached per index and locale, because each one requires
 * generating the whole level.
 */
package de.obterel.wordrig;

import de.obterel.wordrig.rendering.LevelRenderer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class LevelGenerator {
	public final static int LASTLEVEL = 30;
	
	public static HashMap<String, String> hashCache = new HashMap<String, String>();
	
	public static Level generateLevel(int index) {
		return generateLevel(index, false);
	}

	public static LevelRenderer generateLevelRenderer(int index) {
		return (LevelRenderer)generateLevel(index, true);
	}
	
	private static final long[] levelSeeds = new long[] {20079,52053,62248,46056,36690};
	
	private static Level generateLevel(int index, boolean createRenderer) {
		// Index 0 is the language's tutorial, so -1 is mapped to 0 to reach the generated set with
		// drill depth 6.
		if(index == 0)
			return WordRig.wr.loc.getTutorial();
		if(index == -1)
			index = 0;
		LevelParameters p = new LevelParameters();
		p.blankDensity = 0.05f;
		p.stoneGap = 6;
		p.seed = 1337+index;
		// Gem density falls with the index; e.g. index 5 gives 0.01 + 0.04 × 0.95 = 0.048.
		p.gemDensity = 0.01f + 0.04f*(1-index/100.f);
		int drillDepth;
		if(index == 0) {
			drillDepth = 6;
			p.startMoves = 10;
			p.stoneDensity = 0.1f;
		} else if(index <= 10) {
			// moves ramp down from 10 to 7
			// stones ramp up from 1% to 10%
			drillDepth = 10+index;
			p.startMoves = 10-index/3;
			p.bombDensity = 0;
			p.stoneDensity = 0.1f*index/10f;
		} else if (index <= 25) {
			// Integer division gives stone gap 5 for indices 11 to 19 and 4 for indices 20 to 25.
			p.stoneGap = Math.max(3,6-index/10);
			// drillDepth cycles between 20 and 24
			drillDepth = 20 + (index%5);
			// stones ramp up from about 10% to 17.5%
			p.stoneDensity = Math.min(0.10f + 0.05f*(index-10)/10f,0.4f);
			// bombs ramp down from about 3.2% to 2.75%
			p.bombDensity = 0.005f+0.03f*(1-index/100.f);
			// moves ramp down from 7 to 4
			p.startMoves = Math.max(3, 7-(index-10)/5);
		} else {
			drillDepth = 20;
			p.stoneGap = 3;
			p.stoneDensity = 0.18f;
			p.gemDensity = 0.02f;
			p.bombDensity = 0.025f;
			p.blankDensity = 0.04f;
			p.rainbowDensity = 0.05f;
			p.startMoves = index<=27?4:3;
			// The five seeds cover indices 26 to 30, the last level.
			p.seed = levelSeeds[index-26];
		}
		
		// Indices up to 25 hash their grid through toStringLegacy.
		boolean useLegacyHash = index <= 25;
		
		if(createRenderer)
			return new LevelRenderer(p, drillDepth, useLegacyHash);
		return new Level(p, drillDepth, useLegacyHash);
	}
	
	public static void updateScores(int start, int end) {
		List<String> hashes = new LinkedList<String>();
		// The range is clamped to 0..LASTLEVEL, inclusive at both ends, and all hashes go out in
		// one request.
		if(start < 0)
			start = 0;
		if(end > LASTLEVEL)
			end = LASTLEVEL;
		for(int i=start; i<=end; i++) {
			String hash = getLevelHash(i);
			hashes.add(hash);
		}
		WordRig.wr.scoreManager.requestScores(hashes);
	}

	public static String getLevelHash(int index) {
		// The key joins the index with the locale string, since letters come from the language's
		// letter bag.
		String key = index+WordRig.wr.loc.getLocale();
		String hash = hashCache.get(key);
		if(hash == null) {
			hash = LevelGenerator.generateLevel(index).getLevelHash();
			hashCache.put(key, hash);
		}
		return hash;
	}
}
