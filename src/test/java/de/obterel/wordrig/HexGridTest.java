/*
 * Round-trips a stored level holding every tile kind and checks which tile class each cell code
 * becomes.
 */
package de.obterel.wordrig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.obterel.wordrig.tiles.BombTile;
import de.obterel.wordrig.tiles.DrillHead;
import de.obterel.wordrig.tiles.DrillTile;
import de.obterel.wordrig.tiles.JewelTile;
import de.obterel.wordrig.tiles.LetterTile;
import de.obterel.wordrig.tiles.RainbowTile;
import de.obterel.wordrig.tiles.StoneTile;

import org.junit.Before;
import org.junit.Test;

public class HexGridTest {

	@Before
	public void setUp() {
		TestGame.start("en");
	}

	@Test
	public void storedLevelWithEveryTileKindReadsBackUnchanged() {
		// Cells end with ';' and rows with a newline: La a letter, L. a blank, + a jewel, @ a
		// stone, * the drill head, Bs a bomb, Rt a rainbow tile, | a drill tile, and an empty cell
		// no tile; each row has eight cells.
		String stored = "La;L.;+;@;*;Bs;Rt;;\n"
				+ "|;Le;;Lx;@;+;L.;Lz;\n";
		Level level = new Level(stored, false);
		assertEquals(stored, level.grid.toString());

		assertTrue(level.grid.getField(0, 0).tile instanceof LetterTile);
		assertEquals('.', ((LetterTile) level.grid.getField(1, 0).tile).letter);
		assertTrue(level.grid.getField(2, 0).tile instanceof JewelTile);
		assertTrue(level.grid.getField(3, 0).tile instanceof StoneTile);
		// The grid's drillHead is the very tile object held in that cell.
		assertTrue(level.grid.drillHead == level.grid.getField(4, 0).tile);
		assertTrue(level.grid.getField(4, 0).tile instanceof DrillHead);
		assertTrue(level.grid.getField(5, 0).tile instanceof BombTile);
		assertTrue(level.grid.getField(6, 0).tile instanceof RainbowTile);
		assertTrue(level.grid.getField(0, 1).tile instanceof DrillTile);
		assertEquals(null, level.grid.getField(7, 0).tile);
	}
}
