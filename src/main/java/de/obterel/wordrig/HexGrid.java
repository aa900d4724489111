/*
 * Keeps the board as a list of rows of fields, loaded from text (rows split on newlines, cells on
 * ';') or built empty, and runs the word chain and falling-tile rules. Touches map to fields
 * through convertTouch, addToChain grows a chain of adjacent selectable tiles, and removeChain
 * scores the word and removes its tiles. Each removal queues a hole in newHoles. performPhysics
 * then fills holes deepest first: each pass first lets the drill head descend along the deepest
 * empty path, then pulls a tile down from an upper neighbour. Unfillable holes wait in oldHoles
 * until a later move re-queues them.
 */
package de.obterel.wordrig;

import com.badlogic.gdx.Gdx;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.BombTile;
import de.obterel.wordrig.tiles.DrillHead;
import de.obterel.wordrig.tiles.DrillTile;
import de.obterel.wordrig.tiles.HexTile;
import de.obterel.wordrig.tiles.ITileRenderer;
import de.obterel.wordrig.tiles.JewelTile;
import de.obterel.wordrig.tiles.LetterTile;
import de.obterel.wordrig.tiles.StoneTile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HexGrid {
	public List<HexField[]> fields;
	public int width, height;
	private List<HexField> newHoles;
	private List<HexField> oldHoles;
	public DrillHead drillHead;

	public enum ChainResult {
		ADDED, REMOVED, SKIPPED, NONLETTERREMOVED;
	}

	/**
	 * Fields of the current chain in selection order; the last entry is the tile most recently
	 * added.
	 */
	private List<HexField> chain = new ArrayList<HexField>();
	private StringBuilder chainString = new StringBuilder();
	/**
	 * Written by findDeepestHole as field to chosen next step, read and then cleared by
	 * handleDrillHead.
	 */
	private Map<HexField,HexField> pathCache = new HashMap<HexField,HexField>();
	private Level level;
	private HexField lastFieldTouched = null;
    private int lowestY; // lowest y with tiles changed during the loop, used to time animations
	/**
	 * A set, so a renderer moved several times in one physics run receives its delay only once.
	 */
	private Set<ITileRenderer> movedTiles = new HashSet<ITileRenderer>();
	private List<ITileRenderer> drillTiles = new LinkedList<ITileRenderer>();
	/**
	 * Scratch list reused by getNeighbors(field); its contents are replaced on every call.
	 */
	private List<HexField> neighbors = new LinkedList<HexField>();
	/**
	 * Carried across physics runs so each new drill tile can be linked to the one laid before it.
	 */
	public DrillTile previousDrillTile = null;

	public HexGrid(String storedLevel, final Level level) {
		this.level = level;
		newHoles = new ArrayList<HexField>();
		oldHoles = new ArrayList<HexField>();
		fields = new ArrayList<HexField[]>();
		width = Level.tilesX;
		// The height comes from the number of stored lines, while the width always comes from
		// Level.tilesX.
		String[] splitLevel = storedLevel.split("\n");
		height = splitLevel.length;
		for(int y = 0; y < height; y++) {
			String storedRow = splitLevel[y];
			String[] splitRow = storedRow.split(";");
			HexField[] row = new HexField[width];
			for(int x = 0; x < width; x++) {
				HexField field = new HexField(x, y);

				// split drops trailing empty strings, so a row with fewer cells than the width
				// leaves the remaining fields empty.
				String fieldStr = x < splitRow.length ? splitRow[x] : "";
				if(x < splitRow.length && !fieldStr.equals("")) {
					field.tile = HexTile.fromString(fieldStr, x, y, level);
					// A cell string that HexTile.fromString cannot turn into a tile leaves the
					// field empty.
					if(field.tile != null) {
						if(field.tile instanceof DrillHead) {
							setDrillHead((DrillHead) field.tile);
						}
					}
				}
				row[x] = field;
			}
			fields.add(row);
		}
	}

	public HexGrid(int width, int height, final Level level) {
		this.level = level;
		newHoles = new ArrayList<HexField>();
		oldHoles = new ArrayList<HexField>();
		fields = new ArrayList<HexField[]>();
		this.width = width;
		this.height = height;
		for(int y = 0; y < height; y++) {
			HexField[] row = new HexField[width];
			for(int x = 0; x < width; x++) {
				row[x] = new HexField(x,y);
			}
			fields.add(row);
		}
	}

	public void setDrillHead(DrillHead drillHead) {
		this.drillHead = drillHead;
	}

	public float getDrillHeadPos() {
		// Pixel offset of the drill head's centre: rows are spaced 0.75 tile apart, plus half a
		// tile; with a tileSize of 100 and y 4 this gives 300 + 50 = 350.
		return drillHead.y*RG.tileSize*0.75F+RG.tileSize/2.0F;
	}

	public HexField getField(int x, int y) {
		if(x >= 0 && x < width && y >= 0 && y < height) {
			return fields.get(y)[x];
		}
		return null;
	}

	/**
	 * Column of the upper-left (and lower-left) neighbour, whose right partner is that column + 1;
	 * from x 3 this is columns 3 and 4 in an odd row, and columns 2 and 3 in an even row.
	 */
	public static int getLeftNeighbor(int x, int y) {
		if(HexField.isOffset(y))
			return x;
		else
			return x-1;
	}

	public boolean isDrillHeadBottom() {
		if(drillHead.y>level.drillDepth)
			return true;
		return false;
	}

	public void performPhysics() {
		Gdx.app.log("Physics", "newHoles: "+newHoles.size());
        lowestY = 0;
		int drillHeadSteps = 0;
		final boolean SINGLESTEP = false;
		// Holes are re-sorted each pass because moves append new holes and re-queue old ones.
		while(!newHoles.isEmpty()) {
			Collections.sort(newHoles, listComp);
			// Runs before every hole is taken, since each fill can open a deeper path for the
			// drill head.
			drillHeadSteps = handleDrillHead(drillHeadSteps);
			if(newHoles.isEmpty())
				break; // if the drill head filled a hole I should not proceed
			int index = 0;
			HexField hole = newHoles.get(index);
			int x = hole.x;
			int y = hole.y;
			newHoles.remove(index);
			// Holes in row 0 have no row above them, so they are dropped without being filled.
			if(y == 0) {// FIXME: change to new rule for top tile (only one neighbor?)
				continue;
			}
			HexField nLeft = getField(x-1, y);
			HexField nRight = getField(x+1, y);
			HexField nTopLeft = getField(getLeftNeighbor(x,y), y-1);
			HexField nTopRight = getField(getLeftNeighbor(x,y)+1, y-1);
			boolean topLeftPossible = false;
			boolean topRightPossible = false;
			// A top-left source needs a movable, non-drill tile plus an empty left or top-right
			// neighbour. If the top-left cell is outside the grid, an empty top-right cell allows
			// a new tile to spawn there instead.
			if((nTopLeft == null && (nTopRight != null && nTopRight.tile == null)) || nTopLeft != null && nTopLeft.tile != null && !nTopLeft.tile.isStatic() && !(nTopLeft.tile instanceof DrillHead) && ((nLeft != null && nLeft.tile == null) || (nTopRight != null && nTopRight.tile == null))) {
				topLeftPossible = true;
			}
			if((nTopRight == null && (nTopLeft != null && nTopLeft.tile == null)) || nTopRight != null && nTopRight.tile != null && !nTopRight.tile.isStatic() && !(nTopRight.tile instanceof DrillHead) && ((nRight != null && nRight.tile == null) || (nTopLeft != null && nTopLeft.tile == null))) {
				topRightPossible = true;
			}
			if(topLeftPossible && topRightPossible) { // choose one candidate
				if(level.seededRand.nextBoolean())
					topRightPossible = false;
				else
					topLeftPossible = false;
			}
			HexField source = null;
			HexTile sourceTile = null;
			if(topLeftPossible) {
				source = nTopLeft;
				// A cell above that is outside the grid yields a fresh LetterTile, placed at that
				// outside position before it moves into the hole.
				if(source == null) { // spawn a new tile
					sourceTile = level.newTile(new LetterTile(getLeftNeighbor(x,y), y-1, level.seededRand));
				}
			} else if(topRightPossible) {
				source = nTopRight;
				if(source == null) {
					sourceTile = level.newTile(new LetterTile(getLeftNeighbor(x,y)+1, y-1, level.seededRand));
				}
			}
			if(source != null) {
                lowestY = Math.max(y, lowestY);
				movedTiles.add(source.tile.renderer);
				source.moveTo(hole);
				// The vacated source becomes a new hole, and the move may make waiting old holes
				// fillable again.
				newHoles.add(source);
				recheckOldHoles();
			} else if(sourceTile != null) {
                lowestY = Math.max(y, lowestY);
				movedTiles.add(sourceTile.renderer);
				sourceTile.move(hole.x, hole.y);
				hole.tile = sourceTile;
			} else {
				// Neither upper neighbour can supply a tile, so the hole waits until
				// recheckOldHoles re-queues it.
				oldHoles.add(hole);
			}
			if(SINGLESTEP)
				return;
		}
		// All tiles moved in this run get the same delay, taken from the deepest changed row.
		for(ITileRenderer r : movedTiles)
			r.setDelay(lowestY);
		for(ITileRenderer r : drillTiles)
			r.setDelay(lowestY);
		movedTiles.clear();
		drillTiles.clear();
		updateBorders();
	}

	/**
	 * Sets the shared edge between two fields: index is f1's side and index2 the opposite side of
	 * f2. For example, side 3 pairs with side 0. Borders show where a tile meets an empty cell or
	 * a tile of another class, and are hidden between tiles of the same class.
	 */
	private void setBorder(HexField f1, HexField f2, int index) {
		if((f1 == null || f1.tile == null) && (f2 == null || f2.tile == null)) // do nothing if both tiles are empty
			return;
		int index2 = (index+3)%6;
		if(f1.tile != null && (f2 == null || f2.tile == null))
			f1.tile.renderer.setBorder(index, true);
		else if(f2.tile != null && (f1 == null || f1.tile == null)) {
			f2.tile.renderer.setBorder(index2, true);
		} else
			if(f1.tile.getClass().equals(f2.tile.getClass())) {
				f1.tile.renderer.setBorder(index, false);
				f2.tile.renderer.setBorder(index2, false);
			} else {
				f1.tile.renderer.setBorder(index, true);
				f2.tile.renderer.setBorder(index2, true);
			}
	}

	/**
	 * Visits every adjacent pair once, through each field's left and two upper neighbours; in row
	 * 0 the top sides are compared with null.
	 */
	public void updateBorders() {
		for(int y = 0; y < height; y++) {
			for(int x = 0; x < width; x++) {
				HexField field = getField(x, y);
				if(x > 0) { // left
					setBorder(field, getField(x-1, y), 3);
				}
				if(y == 0) { // top
					setBorder(field, null, 1);
					setBorder(field, null, 2);
				} else {
					int left = getLeftNeighbor(x, y);
					if(left >= 0) {
						setBorder(field, getField(left, y-1), 2);
					}
					if(left < width-1) {
						setBorder(field, getField(left+1, y-1), 1);
					}
				}
			}
		}
	}
	
	/**
	 * Largest row among pending and waiting holes and the drill head, or 0 if all of them lie in
	 * row 0.
	 */
	public int getDeepestHole() {
		int result = 0;
		for(HexField f : newHoles)
			result = Math.max(f.y, result);
		for(HexField f : oldHoles)
			result = Math.max(f.y, result);
		result = Math.max(drillHead.y, result);
		return result;
	}
	
	/**
	 * Depth-first search down through empty cells. Each call tries the empty lower-left and
	 * lower-right neighbours and keeps the branch that reaches the deepest row. On a tie it keeps
	 * the branch whose rx is nearer 4.0. The first call returns only the first step; the other
	 * calls return the deepest field they reached.
	 */
	private HexField findDeepestHole(int x, int y, boolean first) {
		HexField source = getField(x, y);
		HexField nLeft = getField(x-1, y);
		HexField nRight = getField(x+1, y);

		// The bottom row ends the path even if it holds a tile, and it stores no cache entry.
		if(y == height-1) { // we reached the bottom
			return source;
		}
		
		// The starting field holds the drill head, so only cells below it must be empty.
		if(source.tile != null && !first) {
			return null; // not a valid path
		}
		
		HexField nBottomLeft;
		HexField nBottomRight;
		// Lower neighbours use the same column rule as getLeftNeighbor: columns x and x+1 below an
		// odd row, x-1 and x below an even one.
		if(HexField.isOffset(y)) {
			nBottomLeft = getField(x,y+1);
			nBottomRight = getField(x+1,y+1);
		} else {
			nBottomLeft = getField(x-1,y+1);
			nBottomRight = getField(x,y+1);
		}
		boolean bottomLeftPossible = false;
		boolean bottomRightPossible = false;
		final boolean allowSingleHole = true; // allow falling down even when the upper tile is not a hole - only sensible in drill mode
		if(allowSingleHole) {
			// With single holes allowed, any in-grid empty lower cell qualifies, whatever the
			// cells beside it hold.
			if(nBottomLeft != null && nBottomLeft.tile == null) {
				bottomLeftPossible = true;
			}
			if(nBottomRight != null && nBottomRight.tile == null) {
				bottomRightPossible = true;
			}
		} else {
			if((nBottomLeft != null && nBottomLeft.tile == null) && ((nLeft != null && nLeft.tile == null) || (nBottomRight.tile == null))) {
				bottomLeftPossible = true;
			}
			if((nBottomRight != null && nBottomRight.tile == null) && ((nRight != null && nRight.tile == null) || (nBottomLeft.tile == null))) {
				bottomRightPossible = true;
			}
		}
		// so by now we do have a path direction or no movement of the tile at all
		HexField next=null;
		HexField target=null;
		if(bottomLeftPossible) {
			target = findDeepestHole(nBottomLeft.x, nBottomLeft.y, false);
			next = nBottomLeft;
		}
		if(bottomRightPossible) {
			HexField rightTarget = findDeepestHole(nBottomRight.x, nBottomRight.y, false);
			// Right replaces left when no left branch exists, when it reaches a deeper row, or
			// when it reaches the same row with an rx closer to 4.0.
			if(rightTarget != null && (next == null || target.y < rightTarget.y || (target.y == rightTarget.y && Math.abs(target.rx-4.0F) > Math.abs(rightTarget.rx-4.0F)))) { // compare x if y coordinate is equal
				target = rightTarget;
				next = nBottomRight;
			}

		}
		if(first) // TODO: this should probably be handled outside of this method - the "first" handling
			return next;

		// Each field on a path stores its chosen step; a null step or a bottom-row field ends the
		// chain that handleDrillHead follows.
		pathCache.put(source, next);
		if(target == null)
			return source;
		return target;
	}

	/**
	 * Moves the drill head one cell at a time along the cached path. Each vacated cell receives a
	 * DrillTile linked to the previous one and numbered by the running step count. That count is
	 * returned so the next call can continue numbering.
	 */
	private int handleDrillHead(int drillHeadSteps) {
		HexField next = findDeepestHole(drillHead.x, drillHead.y, true);
		HexField source = getField(drillHead.x, drillHead.y);
		while(next != null) {
			movedTiles.add(drillHead.renderer);
            lowestY = Math.max(next.y, lowestY);
			// moveTo empties source, so the drill tile must be placed there after the move.
			source.moveTo(next);
			DrillTile tile = level.newTile(new DrillTile(source.x, source.y, drillHeadSteps, drillHead, previousDrillTile));
			drillTiles.add(tile.renderer);
			previousDrillTile = tile;
			source.tile = tile;
			drillHeadSteps++;
			source = next;
			next = pathCache.get(next);
		}
		pathCache.clear();
		// The drill head may have filled queued holes; those entries are removed so they are not
		// processed as empty.
		Iterator<HexField> i = newHoles.iterator();
		while(i.hasNext()) {
			HexField f = i.next();
			if(f.tile != null)
				i.remove();
		}
		return drillHeadSteps;
	}

	/**
	 * Moves every still-empty old hole back into newHoles and forgets the filled ones.
	 */
	private void recheckOldHoles() {
		for(HexField oldHole : oldHoles) {
			if(oldHole.tile == null)
				newHoles.add(oldHole);
		}
		oldHoles.clear();
	}

	/**
	 * Does nothing for an empty field, so a field cleared twice, for example by a blast and then
	 * by the chain, is counted once.
	 */
	public void removeField(HexField field, HexField parent) {
		if(field.tile == null)
			return;
		// The level is told before the tile is detached, while the field still holds it.
		level.removeField(field,parent);
		HexTile t = field.tile;
		field.tile = null;
		// A bomb clears every occupied neighbour except drill tiles and the drill head, and bombs
		// among them repeat this recursively. A fresh list is used because the shared scratch list
		// would be cleared by the nested calls.
		if(t instanceof BombTile) {
			List<HexField> neighbors = new LinkedList<HexField>();
			for(HexField neighbor : getNeighbors(field, neighbors)) {
				if(neighbor.tile != null && !(neighbor.tile instanceof DrillTile) && !(neighbor.tile instanceof DrillHead))
					removeField(neighbor, field);
			}
		}
		newHoles.add(field);
		recheckOldHoles();
	}

	public boolean isChainEmpty() {
		return chain.isEmpty();
	}

	public int getChainLength() {
		return chain.size();
	}

	/**
	 * Stepping back onto the second-to-last field removes the last field, so dragging backwards
	 * undoes the chain. Repeated, non-adjacent or unselectable fields are skipped.
	 */
	public ChainResult addToChain(HexField field) {
		if(!field.tile.isSelectable())
			return ChainResult.SKIPPED;
		int size = chain.size();
		if(size > 1 && chain.get(size-2) == field) { // remove last character of current chain
			HexField previous = chain.remove(size-1);
			previous.tile.isChained = false;
			previous.tile.renderer.setIsLastInChain(false);
			field.tile.renderer.setIsLastInChain(true);
			if(previous.tile instanceof LetterTile)
				return ChainResult.REMOVED;
			return ChainResult.NONLETTERREMOVED;
		}
		if(chain.contains(field))
			return ChainResult.SKIPPED;
		if(size != 0 && !chain.get(size-1).isNeighbor(field)) // make sure it is adjacent
			return ChainResult.SKIPPED;
		chain.add(field);
		field.tile.isChained = true;
		field.tile.renderer.setIsLastInChain(true);
		// The chain index is 0-based, equal to the chain length before the add.
		field.tile.renderer.setChainIndex(size);
		if(size > 0) { // disable the arrow overlays on the previous tile
			HexTile t = chain.get(size-1).tile;
			t.renderer.setIsLastInChain(false);
		}
		return ChainResult.ADDED;
	}
	
	public HexField getLastChained() {
		if(chain.isEmpty())
			return null;
		return chain.get(chain.size()-1);
	}

	/**
	 * Appends the left and both upper neighbours without clearing the list first.
	 */
	public void getTopLeftNeighbors(HexField field, List<HexField> neighbors) {
		int x = field.x;
		int y = field.y;
		if(x > 0) { // left
			neighbors.add(getField(x-1, y));
		}
		if(y > 0) { // top
			int left = getLeftNeighbor(x, y);
			if(left >= 0) {
				neighbors.add(getField(left, y-1));
			}
			if(left < width-1) {
				neighbors.add(getField(left+1, y-1));
			}
		}
	}

	public List<HexField> getNeighbors(HexField field) {
		return getNeighbors(field, neighbors);
	}

	/**
	 * Clears the given list and fills it with up to six in-grid neighbours, in the order left,
	 * right, upper pair, lower pair.
	 */
	public List<HexField> getNeighbors(HexField field, List<HexField> neighbors) {
		neighbors.clear();
		int x = field.x;
		int y = field.y;
		if(x > 0) { // left
			neighbors.add(getField(x-1, y));
		}
		if(x < width-1) { // right
			neighbors.add(getField(x+1, y));
		}
		if(y > 0) { // top
			int left = getLeftNeighbor(x, y);
			if(left >= 0) {
				neighbors.add(getField(left, y-1));
			}
			if(left < width-1) {
				neighbors.add(getField(left+1, y-1));
			}
		}
		// Lower neighbours share the upper pair's columns, because an offset row's neighbours in
		// both adjacent rows line up the same way.
		if(y < height-1) { // bottom
			int left = getLeftNeighbor(x, y);
			if(left >= 0) {
				neighbors.add(getField(left, y+1));
			}
			if(left < width-1) {
				neighbors.add(getField(left+1, y+1));
			}
		}
		return neighbors;
	}

	/**
	 * Adds every empty field to the collection, row by row.
	 */
	public void getEmptyFields(Collection<HexField> fieldSet) {
		for(HexField[] row : fields) {
			for(HexField field : row) {
				if(field.tile == null)
					fieldSet.add(field);
			}
		}
	}

	/**
	 * Squared render-space distance to the nearest matching tile that comes before field in
	 * row-major order: all earlier rows, plus the cells left of it in its own row. A null letter
	 * matches stone tiles. The result is Float.MAX_VALUE when nothing matches.
	 */
	public float getDist(HexField field, Character letter) {
		float minDist = Float.MAX_VALUE;
		for(int y = 0; y <= field.y; y++) {
			int lineEnd = (y == field.y?field.x:width);
			for(int x = 0; x < lineEnd; x++) {
				HexField other = getField(x,y);
				if((letter != null && other.tile instanceof LetterTile && ((LetterTile)other.tile).letter == letter) || (letter == null && other.tile instanceof StoneTile)) {
		        	float dx = other.rx-field.rx;
		        	float dy = other.ry-field.ry;
		        	float dist = dx*dx+dy*dy;
		        	if(dist < minDist)
		        		minDist = dist;
				}
			}
		}
		return minDist;
	}

	/**
	 * Squared distance over the whole grid to the nearest stone tile whose group differs from the
	 * given one, or Float.MAX_VALUE if there is none.
	 */
	public float getMinStoneDist(HexField field, int group) {
		float minDist = Float.MAX_VALUE;
		for(int y = 0; y < height; y++) {
			for(int x = 0; x < width; x++) {
				HexField other = getField(x,y);
				if(other.tile instanceof StoneTile) {
					int otherGroup = ((StoneTile)other.tile).getGroup();
					if(otherGroup != group) {
						float dx = other.rx-field.rx;
						float dy = other.ry-field.ry;
						float dist = dx*dx+dy*dy;
						if(dist < minDist)
							minDist = dist;
					}
				}
			}
		}
		return minDist;
	}

	/**
	 * Builds the word from the chain's letter tiles and counts jewels as bonus moves; words longer
	 * than four letters earn one more. The word counts only if some dictionary match scores above
	 * 0. The score added is the word's own score, while the highest-scoring match is what gets
	 * reported. A cancelled or invalid chain only unmarks its tiles and returns null.
	 */
	public String removeChain(boolean cancelChain) {
		lastFieldTouched = null;
		if(!cancelChain) {
			chainString.setLength(0);
			int bonusMoves = 0;
			for(HexField f : chain) {
				if(f.tile instanceof LetterTile) { // TODO: special characters
					chainString.append(((LetterTile)f.tile).letter);
				} else if(f.tile instanceof JewelTile)
					bonusMoves++;
			}
			String word = chainString.toString();
			int len = chainString.length();
			if(len>4)
				bonusMoves++;
			List<String> matches = WordRig.wr.loc.getMatches(word);
			String bestMatch = null;
			int score = 0;
			for(String match : matches) {
				int matchScore = WordRig.wr.loc.getScore(match);
				if(matchScore > score) {
					bestMatch = match;
					score = matchScore;
				}
			}
			score = WordRig.wr.loc.getScore(word);
			if(bestMatch != null) { // it's a valid word!
				if(score > level.play.bestWordScore) {
					level.play.bestWordScore = score;
					level.play.bestWord = bestMatch;
				}
				level.play.score += score;
	            // For example, a five-letter word with one jewel gives 2 bonus moves, so
	            // addMoves(1).
	            level.addMoves(bonusMoves-1);  // a valid word costs one move

				// Bomb blasts run first; chain fields they already cleared are then skipped by
				// removeField.
				for(HexField f : chain) { // handle all the bombs first
					if(f.tile instanceof BombTile)
						removeField(f, null);
				}
	            for(HexField f : chain)
	                removeField(f, null);

	            performPhysics();
	            
				chain.clear();
				return bestMatch;
			}
		}
		for(HexField f : chain) {
			f.tile.isChained = false;
		}
		chain.clear();
		return null;
	}

	/**
	 * Orders holes deepest row first and, within a row, farthest from the middle column first;
	 * with width 8, x 0 (distance 4) comes before x 3 (distance 1).
	 */
	private Comparator<HexField> listComp = new Comparator<HexField>() {
		@Override
		public int compare(HexField o1, HexField o2) {
			int dy = -(o1.y-o2.y);
			if(dy != 0)
				return dy;
			int dx1 = Math.abs(o1.x-(width/2));
			int dx2 = Math.abs(o2.x-(width/2));
			return -(dx1-dx2);
		}
	};

	/**
	 * Maps a screen touch to a field. tX is measured in tiles and tY in rows spaced 0.75 tile
	 * apart, and their fractional parts choose between the cell in this row and an overlapping
	 * cell in the row below. The row at or below the touch is chosen along a line of slope 0.5.
	 */
	public HexField convertTouch(float touchX, float touchY, boolean acceptAll) {
		float tX = (touchX-RG.marginLeft)/RG.tileSize;
		float tY = (RG.screenHeight - touchY - level.cameraTop - RG.tileSize - RG.HEADERSIZE)/(RG.tileSize*0.75F) + 1; // scale a little bit in y and the center is at -1 for clicks inside the tile
		int gX = (int)tX;
		int gY = (int)tY;
		tX -= gX;
		tY -= gY;
		final float SLOPE = 0.5F; // used to determine line of separation between the two choices for the tile
		int touchTileX, touchTileY;
		// Even row, fraction tX 0.75: the split lies at tY 1-(0.25*0.5) = 0.875, so a fraction
		// below it picks (gX, gY) and one above it picks (gX, gY+1).
		if(gY%2 == 0) {
			if(tX > 0.5F) {
				if(1-(tX-0.5F)*SLOPE > tY) {
					touchTileX = gX;
					touchTileY = gY;
				} else {
					touchTileX = gX;
					touchTileY = gY+1;
				}
			} else {
				if(1+(tX-0.5F)*SLOPE > tY) {
					touchTileX = gX;
					touchTileY = gY;
				} else {
					touchTileX = gX-1;
					touchTileY = gY+1;
				}
			}
		} else {
			if(tX > 0.5F) {
				if(1-(1-tX)*SLOPE > tY) {
					touchTileX = gX;
					touchTileY = gY;
				} else {
					touchTileX = gX;
					touchTileY = gY+1;
				}
			} else {
				if(1-tX*SLOPE > tY) {
					touchTileX = gX-1;
					touchTileY = gY;
				} else {
					touchTileX = gX;
					touchTileY = gY+1;
				}
			}
		}
		// Outside acceptAll, a touch must also fall within half a tile of the cell centre, and
		// repeating the last field returns null; removeChain resets that last field.
		if(touchTileX>=0 && touchTileX<width && touchTileY>=0 && touchTileY < height) {
			float tileX = (touchTileX+0.5F)*RG.tileSize+RG.marginLeft;
			float tileY = (touchTileY*0.75F+0.5F)*RG.tileSize+level.cameraTop+RG.HEADERSIZE;
			if(touchTileY%2 != 0) // adjust for offset
				tileX += RG.tileSize*0.5F;

			float dx = tileX-touchX;
			float dy = tileY-(RG.screenHeight - touchY);
			float d = RG.tileSize*0.5F; // radius of a tile
			if(!(dx*dx+dy*dy < d*d) && !acceptAll)
				return null;

			HexField result = getField(touchTileX, touchTileY);
			if(result == lastFieldTouched && !acceptAll)
				return null;
			lastFieldTouched = result;
			return result;
		}
		return null; // outside of the allowed area
	}

	/**
	 * Writes each cell's tile text followed by ';' and ends each row with a newline, the format
	 * the text constructor reads back.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		for(HexField[] row : fields) {
			for(HexField f : row) {
				if(f.tile != null) {
					result.append(f.tile.toString());
				}
				result.append(';');
			}
			result.append("\n");
		}
		return result.toString();
	}

	/**
	 * One character per cell, with a space for an empty cell, and a newline after each row.
	 */
	public String toStringLegacy() {
		StringBuilder result = new StringBuilder();
		for(HexField[] row : fields) {
			for(HexField f : row) {
				if(f.tile == null) {
					result.append(" ");
				} else {
					result.append(f.tile.toChar());
				}
			}
			result.append("\n");
		}
		return result.toString();
	}
}
