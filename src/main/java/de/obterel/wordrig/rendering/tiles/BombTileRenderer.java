package de.obterel.wordrig.rendering.tiles;

import de.obterel.wordrig.Level;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.BombTile;

/**
 * A letter tile with the bomb sprite drawn in pass 1, under its letter.
 */
public class BombTileRenderer extends LetterTileRenderer {

	public BombTileRenderer(BombTile tile, Level level) {
		super(tile, level);
		if (RG.g.bombSprite == null) {
			RG.g.bombSprite = WordRig.wr.atlas.createSprite("bomb");
		}
	}

	@Override
	public void render(float x, float y, int pass) {
		super.render(x, y, pass);
		if (pass == 1) renderSprite(RG.g.bombSprite, x, y);
	}
}
