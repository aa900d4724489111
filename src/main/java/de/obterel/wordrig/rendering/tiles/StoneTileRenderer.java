/*
 * Draws a stone tile as an atlas sprite in pass -1 and its borders in pass 0, both at half
 * brightness when the tile is out of range.
 */
package de.obterel.wordrig.rendering.tiles;

import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.StoneTile;

public class StoneTileRenderer extends HexTileRenderer {
    
    private static float[] shading = new float[] {0.0f, 0.2f, 1.3f, 1.2f, 0.0f, 0.0f};
    
    public StoneTileRenderer(StoneTile tile) {
        super(tile);
        // The sprite is created once and shared by every stone renderer, so each draw sets its
        // colour and bounds first.
        if(RG.g.stoneSprite==null) {
            RG.g.stoneSprite = WordRig.wr.atlas.createSprite("hexagon-stone");
        }
    }

    @Override
    protected float getShade(int index) {
        return shading[index];
    }
    
    @Override
    public void render(float x, float y, int pass) {
        float factor = 1;
        if(!tile.isInRange) factor = 0.5f;
        
        if(pass==-1) {
            float size = RG.getTileSize();
            RG.g.stoneSprite.setColor(color.r*factor, color.g*factor, color.b*factor, 1);
            // The sprite is shifted by half the difference between RG.getTileSize() and
            // RG.tileSize, so it stays centred on the tile cell.
            RG.g.stoneSprite.setBounds(x-(RG.getTileSize()-RG.tileSize)*0.5f, y-RG.tileSize -(size-RG.tileSize)*0.5f, size,size);
            RG.g.stoneSprite.draw(RG.batch);
        } else if(pass==0) {
            renderBorders(x, y, factor, 0.4f);
        }
    }
        
}
