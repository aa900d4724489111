/*
 * Builds and holds one level of a hex letter grid that a drill digs through, along with its score,
 * move count and seeded random source. A level is created in one of three ways: generated from
 * LevelParameters, loaded from a stored grid string, or restored from a saved GameStateLevel whose
 * drill tiles are relinked into a chain. Generation scatters jewels, stones, blanks, bombs and
 * rainbows with the seeded random, gives every remaining field a letter from a letter bag, and
 * places a drill head at column 4, row 0. Tiles pass through newTile so a renderer, when set, can
 * wrap them, and the finished grid is identified by a SHA-1 hash that is computed only once.
 */
package de.obterel.wordrig;

import de.obterel.wordrig.core.ILevelRenderer;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.languages.LetterBag;
import de.obterel.wordrig.languages.LocalizedLanguage;
import de.obterel.wordrig.rendering.tiles.DrillHeadRenderer;
import de.obterel.wordrig.state.GameStateLevel;
import de.obterel.wordrig.tiles.BombTile;
import de.obterel.wordrig.tiles.DrillHead;
import de.obterel.wordrig.tiles.DrillTile;
import de.obterel.wordrig.tiles.HexTile;
import de.obterel.wordrig.tiles.JewelTile;
import de.obterel.wordrig.tiles.LetterTile;
import de.obterel.wordrig.tiles.RainbowTile;
import de.obterel.wordrig.tiles.StoneTile;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class Level {
	public int			score;
	public int			moves;
	
	public int			movesMade = 0;
	public SeedableRandom	seededRand;
	
	/**
	 * Rows below drillDepth form the oil zone, and the grid height is drillDepth plus these rows;
	 * jewels, blanks, bombs and rainbows are only scattered at or above row drillDepth.
	 */
	public static final int oilDepth	= 20;
	public static final int tilesX 		= 8;
	public int		 		tilesY		= 24;
	public int				drillDepth	= 20;
	
	
	private LevelParameters params;
	
	private String	levelHash;

	public HexGrid		grid;	
	
	protected boolean isTutorial = false;
	
	public float cameraTop;
	public Play play;
	
	private ILevelRenderer renderer;
	
	/**
	 * Selects grid.toStringLegacy() instead of grid.toString() as the hash input in
	 * calculateLevelHash.
	 */
	private boolean useLegacyHash = false;
	
	public boolean isResumable() {
		return true;
	}
	
	/**
	 * When a renderer is set, the tile is handed to it and its return value replaces the tile in
	 * the grid; otherwise the same tile comes back.
	 */
	protected <T extends HexTile> T newTile(T tile) {
		if(renderer != null)
			return renderer.newTile(tile);
		return tile;
	}

	public void removeField(HexField f, HexField parent) {
		
	}
	
	/**
	 * params must be assigned before reset(), which reads the seed and start moves, and tilesY
	 * before resetGrid(); e.g. drillDepth 15 gives 35 rows.
	 */
	public Level(LevelParameters levelParameters, int drillDepth, boolean legacyHash) {
		this.params = levelParameters;
		this.drillDepth = drillDepth;
		tilesY = drillDepth+oilDepth;
		this.useLegacyHash = legacyHash;
		reset();
		resetGrid();
	}
	
	/**
	 * The loaded grid's height fixes tilesY and drillDepth, and the hash is computed from that
	 * grid because none is set yet.
	 */
	public Level(String storedLevel, boolean legacyHash) {
		useLegacyHash = legacyHash;
		params = new LevelParameters();
		params.startMoves = 10;
		reset();
		grid = new HexGrid(storedLevel, this);
	    tilesY = grid.height;
	    drillDepth = tilesY-oilDepth;
	    for(int y=0; y<tilesY; y++) {
	        for(int x=0; x<tilesX; x++) {
	            HexField field = grid.getField(x, y);
	            field.tile = newTile(field.tile);
	        }
	    }
	    calculateLevelHash();
	}

    /**
     * reset() must run first because it creates play and seededRand, whose values are then
     * overwritten from the state; the stored hash is reused, so nothing is rehashed.
     */
    public Level(GameStateLevel s) {
    	params = new LevelParameters();
    	reset();
    	play.setBestWord(s.bestWord, s.bestWordScore);
    	play.score = s.score;
    	setScore(s.score);
    	setMoves(s.moves);
    	movesMade = s.movesMade;
    	seededRand.setSeed(s.randomSeed);
    	levelHash = s.levelHash;
    	grid = new HexGrid(s.storedLevel, this);
        tilesY = grid.height;
        drillDepth = tilesY-oilDepth;
        DrillHead h = grid.drillHead;
        DrillTile previousDrill = null, previousPreviousDrill = null;
        // Drill tiles are taken in row-major order as consecutive links of the drill; once the
        // next one is found, each gets its predecessor and the next tile's coordinates.
        for(int y=0; y<tilesY; y++) {
            for(int x=0; x<tilesX; x++) {
                HexField field = grid.getField(x, y);
                if(field.tile != null && field.tile instanceof DrillTile) {
                	DrillTile d = (DrillTile)field.tile;
                    d.drillHead = h;
                    if(previousDrill != null)
                        previousDrill.setPrevious(previousPreviousDrill, d.x, d.y);
                    previousPreviousDrill = previousDrill;
                    previousDrill = d;
                }
                
                field.tile = newTile(field.tile);
            }
        }
        // The last drill tile found points at the drill head, and the head's angle is aligned with
        // that tile.
        if(previousDrill != null)
            previousDrill.setPrevious(previousPreviousDrill, h.x, h.y);
        if(h.renderer instanceof DrillHeadRenderer && previousDrill != null) {
        	DrillHeadRenderer r = (DrillHeadRenderer)h.renderer;
            r.setAngle(previousDrill);
        }
        grid.previousDrillTile = previousDrill;
	}
    
    protected GameStateLevel getState() {
    	GameStateLevel s = new GameStateLevel();
    	
    	s.bestWord = play.bestWord;
    	s.bestWordScore = play.bestWordScore;
    	s.levelHash = getLevelHash();
    	s.moves = moves;
    	s.movesMade = movesMade;
    	s.randomSeed = seededRand.getSeed();
    	s.score = play.score;
    	s.storedLevel = grid.toString();
    	// Without a drill head renderer (none, or headless) there is no angle to save, so 0 is
    	// stored.
    	if(grid.drillHead.renderer instanceof DrillHeadRenderer) {
	    	DrillHeadRenderer r = (DrillHeadRenderer)grid.drillHead.renderer;
	    	s.drillHeadAngle = r.angle;
    	} else {
    		s.drillHeadAngle = 0;
    	}
    	return s;
    }

	public void reset() {
		// Centres 8.5 tile widths in a unit-wide view; e.g. tileSize 0.1 takes 0.85 and leaves a
		// margin of 0.075.
		RG.marginLeft = (1-RG.tileSize*8.5f)/2;
		// A fresh random seeded from the parameters makes generation repeat exactly for equal
		// parameters.
		seededRand = new SeedableRandom(params.seed);
		play = new Play();
		play.reset();
		setScore(0);
		setMoves(params.startMoves);
	}

	public String getLevelHash() {
		return levelHash;
	}

	public void calculateLevelHash() {
	    // Computed once only; a hash that is already set, such as one restored from saved state,
	    // is kept.
	    if(levelHash == null) {
	    	String levelContent = useLegacyHash?grid.toStringLegacy():grid.toString();
	    	// The int 1 is appended as the character '1', so the digest is not a plain SHA-1 of
	    	// the grid string.
	    	levelContent += 1;
	        MessageDigest messageDigest;
			try {
				messageDigest = MessageDigest.getInstance("SHA-1");
			} catch (NoSuchAlgorithmException e) {
				WordRig.wr.handleException(e);
				throw new RuntimeException(e);
			}
			try {
				messageDigest.update(levelContent.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				WordRig.wr.handleException(e);
			}
	        byte[] hashedByteArray = messageDigest.digest();
	        levelHash = Globals.bytesToHex(hashedByteArray);
	    }
	}

	/**
	 * Tracks the column span and size of one stone cluster; the extreme start values let the first
	 * stone's x become both bounds.
	 */
	private class StoneGroup {
		int lowestX	 = 1000;
		int highestX = -1000;
		int members  = 0;
	}
	
	/**
	 * Returns the group all stone neighbours share, -1 if they belong to two groups (a stone here
	 * would join them), or lastGroup+1 for a new group when no neighbour is a stone. For example,
	 * neighbours in groups 2 and 2 give 2, in 2 and 3 give -1, and no stone neighbours with
	 * lastGroup 3 give 4.
	 */
	public int getStoneGroup(HexField field, int lastGroup) {
		int group = 0;
		for(HexField neighbor : grid.getNeighbors(field)) {
			if(!(neighbor.tile instanceof StoneTile))
				continue;
			int ngroup = ((StoneTile)neighbor.tile).getGroup();
			if(group == 0) {
				group = ngroup;
				continue;
			}
			if(group != ngroup) {
				return -1;
			}
		}
		if(group == 0)
			return lastGroup+1;
		return group;
	}
	
	/**
	 * Walks the set to a random index; LinkedHashSet's insertion order keeps the pick repeatable
	 * for one seed, and an empty set returns null without drawing a number.
	 */
	private <T> T getRandomSetElement(LinkedHashSet<T> set) {
		if(set.isEmpty())
			return null;
		
		int index = seededRand.nextInt(set.size());
	    for(T obj : set) {
	        if(index == 0)
	            return obj;
	        index--;
	    }
	    return null;
	}
	
	private void addAllExceptOil(LinkedHashSet<HexField> target, LinkedHashSet<HexField> source) {
		for(HexField f : source)
			if(f.y<=drillDepth)
				target.add(f);
	}
	
	/**
	 * Each jewel removes its neighbours from eligibleFields so no two jewels touch, and each jewel
	 * lowers letterCount because its field holds no letter.
	 */
	private int addJewelsToGrid(int letterCount, LinkedHashSet<HexField> emptyFields, int count) {
		LinkedHashSet<HexField> eligibleFields = new LinkedHashSet<HexField>();
		addAllExceptOil(eligibleFields, emptyFields);
		for(int i=0; i<count; i++) {
			HexField field = getRandomSetElement(eligibleFields);
			emptyFields.remove(field);
			eligibleFields.remove(field);
			
			field.tile = new JewelTile(field.x, field.y);
			eligibleFields.removeAll(grid.getNeighbors(field));
			letterCount--;
		}
		return letterCount;
	}
	
	/**
	 * Blanks are letter tiles with '.' spread apart like jewels, and each one is counted off
	 * letterCount.
	 */
	private int addBlanksToGrid(int letterCount, LinkedHashSet<HexField> emptyFields, int count) {
		LinkedHashSet<HexField> eligibleFields = new LinkedHashSet<HexField>();
		addAllExceptOil(eligibleFields, emptyFields);
		for(int i=0; i<count; i++) {
			HexField field = getRandomSetElement(eligibleFields);
			emptyFields.remove(field);
			eligibleFields.remove(field);
			
			field.tile = new LetterTile(field.x, field.y, '.');
			eligibleFields.removeAll(grid.getNeighbors(field));
			letterCount--;
		}
		return letterCount;
	}
	
	/**
	 * letterCount is returned unchanged because bombs still receive a letter in resetGrid.
	 */
	private int addBombsToGrid(int letterCount, LinkedHashSet<HexField> emptyFields, int count) {
		LinkedHashSet<HexField> eligibleFields = new LinkedHashSet<HexField>();
		addAllExceptOil(eligibleFields, emptyFields);
		for(int i=0; i<count; i++) {
			HexField field = getRandomSetElement(eligibleFields);
			emptyFields.remove(field);
			eligibleFields.remove(field);
			
			field.tile = new BombTile(field.x, field.y, '.');
			eligibleFields.removeAll(grid.getNeighbors(field));
		}
		return letterCount;
	}
	
	/**
	 * Like bombs, rainbows keep their letter slot, so letterCount is unchanged.
	 */
	private int addRainbowsToGrid(int letterCount, LinkedHashSet<HexField> emptyFields, int count) {
		LinkedHashSet<HexField> eligibleFields = new LinkedHashSet<HexField>();
		addAllExceptOil(eligibleFields, emptyFields);
		for(int i=0; i<count; i++) {
			HexField field = getRandomSetElement(eligibleFields);
			emptyFields.remove(field);
			eligibleFields.remove(field);
			
			field.tile = new RainbowTile(field.x, field.y, '.', seededRand);
			eligibleFields.removeAll(grid.getNeighbors(field));
		}
		return letterCount;
	}

	/**
	 * Unlike the other scatterers, stones may also land in oil rows. A field leaves eligibleFields
	 * whether or not it gets a stone, so each field is tried once, and the loop stops early when
	 * none remain.
	 */
	private int addStonesToGrid(int letterCount, LinkedHashSet<HexField> emptyFields, int count, Map<Integer,StoneGroup> groupMap) {
		LinkedHashSet<HexField> eligibleFields = new LinkedHashSet<HexField>();
		LinkedHashSet<HexField> preferedFields = new LinkedHashSet<HexField>();
		eligibleFields.addAll(emptyFields);
		int stoneGroup = 1;
		// i only advances when a stone is actually placed
		int i = 0;
		while(i<count) {
			HexField field = null;
			// Half the time a neighbour of an earlier stone is tried first, which grows clusters.
			if(seededRand.nextInt(2) > 0) {
				preferedFields.retainAll(eligibleFields);
				field = getRandomSetElement(preferedFields);
			}
			if(field == null)
				field = getRandomSetElement(eligibleFields);
			if(field == null)
				break;
			eligibleFields.remove(field);
			int x=field.x, y=field.y;
			int group = getStoneGroup(field, stoneGroup);
			if(group > 0) {
				float minDist = grid.getMinStoneDist(field, group);
				// The value from getMinStoneDist is compared against stoneGap squared.
				if(minDist >= params.stoneGap*params.stoneGap) {
					StoneGroup groupObj;
					if(group > stoneGroup) {
						stoneGroup = group;
						groupObj = new StoneGroup();
						groupMap.put(group, groupObj);
					} else {
						groupObj = groupMap.get(group);
					}
					// A group already holding four stones accepts no more.
					if(groupObj.members > 3)
						continue;
					int lowestX  = Math.min(x,groupObj.lowestX );
					int highestX = Math.max(x,groupObj.highestX);
					// The wider free side next to the group's columns must be at least stoneGap;
					// e.g. a group spanning columns 2 to 4 has gap max(2, 3) = 3, allowed with
					// stoneGap 3 but not 6.
					int gap = Math.max(lowestX,7-highestX);
					float startX = 3.5f - field.rx;
					float startY = 0.5f - field.ry;
					// Squared distance from (3.5, 0.5) in rx/ry coordinates, near where the drill
					// head starts; stones must lie farther than stoneGap from it.
					float startGap = startX*startX + startY*startY;
					if(gap >= params.stoneGap && startGap > params.stoneGap*params.stoneGap) {
						groupObj.lowestX = lowestX;
						groupObj.highestX = highestX;
						groupObj.members++;
						field.tile = new StoneTile(x,y,group);
						emptyFields.remove(field);
						letterCount--;
						i++;
						List<HexField> neighborList = grid.getNeighbors(field);
						preferedFields.addAll(neighborList);
						neighborList.clear();
					}
				}
			}
		}
		return letterCount;
	}
	
	/**
	 * The order matters because each density multiplies what is left of letterCount after the step
	 * before; e.g. 240 fields at gem density 0.05 give 12 jewels, and stones then use 228. The
	 * final count sizes the letter bag: empty fields plus bombs and rainbows.
	 */
	private void resetGrid() {
		LocalizedLanguage loc = WordRig.wr.loc;
		grid = new HexGrid(tilesX, tilesY, this);
		loc.resetStatistics();
		int letterCount = tilesX*tilesY;
		Map<Integer,StoneGroup> groupMap = new HashMap<Integer,StoneGroup>();
		LinkedHashSet<HexField> emptyFields = new LinkedHashSet<HexField>();
		grid.getEmptyFields(emptyFields);
		
		letterCount = addJewelsToGrid(letterCount, emptyFields, (int)(letterCount*params.gemDensity));
		letterCount = addStonesToGrid(letterCount, emptyFields, (int)(letterCount*params.stoneDensity), groupMap);
		letterCount = addBlanksToGrid(letterCount, emptyFields, (int)(letterCount*params.blankDensity));
		letterCount = addBombsToGrid(letterCount,  emptyFields, (int)(letterCount*params.bombDensity));
		letterCount = addRainbowsToGrid(letterCount,  emptyFields, (int)(letterCount*params.rainbowDensity));
		LetterBag lb = loc.getLetterBag(letterCount, seededRand);	

		int fieldCount = 0;
		for(int y=0; y<tilesY; y++) {
			for(int x=0; x<tilesX; x++) {

				HexField field = grid.getField(x, y);

				// Jewels, stones and blanks are only wrapped; bombs and rainbows fall through to
				// receive a letter.
				if(field.tile != null && !(field.tile instanceof BombTile) && !(field.tile instanceof RainbowTile)) {
					field.tile = newTile(field.tile);
					continue;
				}
				
				fieldCount++;
				char tc=' ';
					
				// These three neighbours are already filled, since the pass runs row by row from
				// the left.
				HexField nLeft    = grid.getField(x-1, y); 
				HexField nTopLeft = grid.getField(HexGrid.getLeftNeighbor(x, y), y-1); 
				HexField nTopRight= grid.getField(HexGrid.getLeftNeighbor(x, y)+1, y-1);

				int vowelCount = 0;
				if(nLeft != null && nLeft.tile != null && nLeft.tile instanceof LetterTile && loc.isVowel(((LetterTile)nLeft.tile).letter))
					vowelCount++;
				if(nTopLeft != null && nTopLeft.tile != null && nTopLeft.tile instanceof LetterTile && loc.isVowel(((LetterTile)nTopLeft.tile).letter))
					vowelCount++;
				if(nTopRight != null && nTopRight.tile != null && nTopRight.tile instanceof LetterTile && loc.isVowel(((LetterTile)nTopRight.tile).letter))
					vowelCount++;

				// pick a letter that balances vowels against the already placed neighbours
				Character c = lb.peekBagLetter();
				while(c != null) {
					boolean isVowel = loc.isVowel(c);
					// A vowel is accepted only if fewer than three of these neighbours are vowels,
					// and a consonant only if at least one is; with no vowel neighbour, only a
					// vowel fits.
					if( (isVowel && vowelCount < 3) || (!isVowel && vowelCount > 0)) {
						tc = c;
						lb.takeBagLetter();
						break;
					}
					c = lb.peekBagLetter();
				}
				// If no candidate matched, the next bag letter is taken regardless.
				if(tc == ' ') {
					tc = lb.peekBagLetter();
					lb.takeBagLetter();
				}
				loc.addLetter(tc);
				if(field.tile == null) {
					field.tile = new LetterTile(x, y, tc);
				} else if (field.tile instanceof BombTile) {
					((BombTile)field.tile).setLetter(tc);
				} else if(field.tile instanceof RainbowTile) {
					((RainbowTile)field.tile).setLetter(tc);
				}
				field.tile = newTile(field.tile);
			}
		}
		
		// The drill head replaces whatever tile the letter pass left at (4,0), and the hash comes
		// last so it covers the finished grid.
		DrillHead head = this.newTile(new DrillHead(4,0));
		grid.getField(4,0).tile = head;
		grid.setDrillHead(head);
		calculateLevelHash();
	}

	protected void setScore(int score) {
		this.score = score;
	}

	public void addMoves(int addMoves) {
		// Every call counts as a move made, even when addMoves is 0.
		movesMade++;
		setMoves(moves+addMoves);
	}

	protected void setMoves(int moves) {
		this.moves = moves;
	}
	
	protected HexGrid.ChainResult addToChain(HexField f) {
		return grid.addToChain(f);
	}

	public void setTutorial() {
		isTutorial = true;
	}
}
