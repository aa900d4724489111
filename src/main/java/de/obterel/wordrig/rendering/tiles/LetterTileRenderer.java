package de.obterel.wordrig.rendering.tiles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import de.obterel.wordrig.Level;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.LetterTile;

/**
 * This class does not only take care of rendering the hexagon part of a tile,
 * but also the letter and score number associated with that tile. Both are
 * positioned asymmetrically using some offsets.
 * The non-hexagon part is only rendered in rendering passes 2 and 3, as
 * the hexagon parts of the same tiles are rendered in pass 0.
 *
 */
public class LetterTileRenderer extends HexTileRenderer {
    
    public String letterStr;
    protected String scoreStr;
    protected LetterTile tile;
        
    public BitmapFont.TextBounds bounds;
    
    protected int drillDepth;
    protected boolean isOil = false;
    
    public LetterTileRenderer(LetterTile tile, Level level) {
        super(tile);
        this.tile = tile;
        
        // A '.' tile is stored as "_" here, but pass 2 draws it as "*" instead.
        if(tile.letter=='.') {
            letterStr = "_";
        } else {
            letterStr = Character.toString(Character.toUpperCase(tile.letter));
        }
        scoreStr = Integer.toString(tile.score);
        
        drillDepth = level.drillDepth;
    }
    
    /**
     * Centres the letter horizontally in the tile. It also overwrites the shared bounds field as a
     * side effect.
     */
    public float getLetterOffsetX() {
        bounds = RG.font.getBounds(letterStr);
        return RG.tileSize/2f-bounds.width/2f;
    }
    
    /**
     * The tile extends downward from its top y, so the offset is negative. The last term adds
     * three units of the current font scale.
     */
    public float getLetterOffsetY() {
        bounds = RG.font.getBounds(letterStr);
        return -RG.tileSize/2f+bounds.height/2f + RG.font.getScaleX()*3f;
    }
    
    @Override
    public void render(float x, float y, int pass) {
        // Tiles below the drill depth are darkened once. isOil stops the colour from being rebuilt
        // on every frame.
        if(tile.y>drillDepth && isOil==false) {
            // Shade oil
            isOil = true;
            float colorTint = 0.8f+Globals.rand.nextFloat()*0.2f;
            colorTint = 1;
            color = new Color(0.2f*colorTint, 0.2f*colorTint, 0.2f*colorTint, 1);
        }
        
        // Pass 0 draws only the hexagon and returns. Passes 2 and 3 draw the letter and score on
        // top, and any other pass draws nothing here.
        if(pass==0) {
            super.render(x, y, pass);
            return;
        } else if(pass==2) {
            String lstr = letterStr;
            if(tile.letter=='.') lstr = "*";
            RG.font.setColor(1,1,1,tile.isSelectable()?1:0.2f);
            RG.font.draw(RG.batch, lstr, x+getLetterOffsetX(), y+getLetterOffsetY());
        } else if(pass==3) {
            RG.font.setColor(1,1,1,tile.isSelectable()?0.4f:0.06f);
            BitmapFont.TextBounds bounds = RG.font.getBounds(scoreStr);
            // The score sits at 0.8 of the tile width, vertically centred on the tile's middle.
            RG.font.draw(RG.batch, scoreStr, x+RG.tileSize*0.8f, y-RG.tileSize*0.5f + bounds.height/2f);
        }
    }

    @Override
    public void render(float cameraPos, int pass) {
        render(getLeft(), getTop(cameraPos), pass);
    }

}
