package de.obterel.wordrig.rendering.tiles;

import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.JewelTile;

/**
 * The green hexagon in pass 0, with the jewel sprite on top in pass 1.
 */
public class JewelTileRenderer extends HexTileRenderer {

	public JewelTileRenderer(JewelTile tile) {
		super(tile);
		if (RG.g.jewelSprite == null) {
			RG.g.jewelSprite = WordRig.wr.atlas.createSprite("jewel");
		}
	}

	@Override
	public void render(float x, float y, int pass) {
		super.render(x, y, pass);
		if (pass == 1) renderSprite(RG.g.jewelSprite, x, y);
	}
}
