/*
 * Animates a letter tile so that, while it moves, it keeps cross-fading to random letters, scores
 * and colours, and once it settles it fades back to its own letter and base colour. Pass 0 draws
 * the hexagon through the parent, pass 2 advances the animation and draws the letters, and pass 3
 * draws the scores with the offset that pass 2 last set. Each transition moves the outgoing
 * letter, score, letter offsets and colour into the prev fields, which fade out while the new ones
 * fade in.
 */
package de.obterel.wordrig.rendering.tiles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import de.obterel.wordrig.Level;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.LetterTile;

/**
 * Renders a tile that looks like a normal tile while resting.
 * While the tile is moving, it keeps switching to random letters
 * and random colors. Once it stops, it blends back to its own
 * letter and color.
 *
 */
public class RainbowTileRenderer extends LetterTileRenderer {

    /**
     * Blend position of the current transition: 0 shows only the previous letter and colour, 1
     * only the current ones.
     */
    private float offset = 1f;
    private float speed = 1f;
    private String prevLetter, prevScore;
    private float prevOffsetX, prevOffsetY;
    /**
     * Set when a transition starts while the tile is moving or settling, so that one more
     * transition runs after it rests.
     */
    private boolean wasMoving = false;
    private Color prevColor, nextColor;
    
    public RainbowTileRenderer(LetterTile tile, Level level) {
        super(tile, level);
        
        // Initial color, the oil shade below the drill depth
        color = new Color(0.6f,0.5f,0.5f,1);
        if(tile.y>drillDepth) color.set(0.2f,0.2f,0.2f,1);
        prevColor = new Color(color);
        nextColor = new Color(color);
    }

    /**
     * Selects a new, visually appealing random color
     */
    private void newColor() {
        // New color
        nextColor.r = Globals.rand.nextFloat();
        nextColor.g = Globals.rand.nextFloat();
        nextColor.b = Globals.rand.nextFloat();
        
        // Brighten colors that are too dark
        float len = (float)Math.sqrt(nextColor.r*nextColor.r + nextColor.g*nextColor.g + nextColor.b*nextColor.b);
        // The floor avoids a division by zero; an all-zero colour stays black.
        if(len<0.01) len = 0.01f;
        
        // Only dark colours are scaled up to length 1, e.g. (0.1, 0.2, 0.2) has length 0.3 and
        // becomes about (0.33, 0.67, 0.67).
        if(len<0.5f) {
            nextColor.r /= len;
            nextColor.g /= len;
            nextColor.b /= len;
        }
    }

    @Override
    public void render(float x, float y, int pass) {
        if(pass==0) {
            super.render(x, y, pass);
        } else if(pass==2) {
            // Switch to next letter
            boolean isMoving = isMoving();
            if(isMoving) speed = 0;
            else speed = RG.interp(speed, 1);
            // The rate argument is 2 at rest (speed 1) and 12 while moving (speed 0), so letters
            // change faster during motion.
            offset = RG.interp(offset, 2f + 10f*(1-speed*speed*speed));
            if(offset<1 || speed<1) RG.requestRendering();
            
            color.r = prevColor.r*(1-offset) + nextColor.r*offset;
            color.g = prevColor.g*(1-offset) + nextColor.g*offset;
            color.b = prevColor.b*(1-offset) + nextColor.b*offset;
            
            // Transition done?
            if(offset==1f && (speed<1 || wasMoving)) {
                // After speed is back at 1 with wasMoving true, one last transition runs to the
                // tile's own letter; it clears wasMoving, so no further transitions start while
                // the tile rests.
                offset = 0f;
                if(speed<1) wasMoving = true;
                else wasMoving = false;
                
                prevLetter = letterStr;
                prevScore = scoreStr;
                // The outgoing offsets are cached here because getLetterOffsetX/Y measure
                // letterStr, which is replaced a few lines below.
                prevOffsetX = getLetterOffsetX();
                prevOffsetY = getLetterOffsetY();
                prevColor.r = nextColor.r;
                prevColor.g = nextColor.g;
                prevColor.b = nextColor.b;
                
                char c;
                if(speed<1) {
                    // Pick new random letter
                    c = WordRig.wr.loc.getLetter(Globals.rand);
                    newColor();
                } else {
                    c = tile.letter;
                    if(tile.y>drillDepth) {
                        nextColor.r = 0.2f;
                        nextColor.g = 0.2f;
                        nextColor.b = 0.2f;
                    } else {
                        nextColor.r = 0.6f;
                        nextColor.g = 0.5f;
                        nextColor.b = 0.5f;
                    }
                }
                letterStr = Character.toString(Character.toUpperCase(c));
                // The score is looked up for the new letter, not taken from the tile.
                scoreStr = Integer.toString(WordRig.wr.loc.getScore(c));
                RG.requestRendering();
            }
            
            // Show letter. During a transition the old letter
            // fades out while the new one fades in
            if(offset<1) {
                // The outgoing letter is weighted by 1-offset and the incoming one by offset, so
                // together they keep the selectability alpha.
                RG.font.setColor(1,1,1,(tile.isSelectable()?1:0.2f)*(1-offset));
                RG.font.draw(RG.batch, prevLetter, x+prevOffsetX, y+prevOffsetY);
            }
            RG.font.setColor(1,1,1,(tile.isSelectable()?1:0.2f)*offset);
            RG.font.draw(RG.batch, letterStr, x+getLetterOffsetX(), y+getLetterOffsetY());
        } else if(pass==3) {
            if(offset<1) {
                RG.font.setColor(1,1,1,(tile.isSelectable()?0.4f:0.06f)*(1-offset));
                BitmapFont.TextBounds bounds = RG.font.getBounds(prevScore);
                RG.font.draw(RG.batch, prevScore, x+RG.tileSize*0.8f, y-RG.tileSize*0.5f + bounds.height/2f);
            }
            RG.font.setColor(1,1,1,(tile.isSelectable()?0.4f:0.06f)*offset);
            BitmapFont.TextBounds bounds = RG.font.getBounds(scoreStr);
            RG.font.draw(RG.batch, scoreStr, x+RG.tileSize*0.8f, y-RG.tileSize*0.5f + bounds.height/2f);
        }
    }

    @Override
    protected void setOverlayColor(float alpha, Color color) {
        // RGB scales with alpha while a stays 1, e.g. alpha 0.5 gives (0.5, 0.4, 0.05, 1).
        color.r = 1*alpha;
        color.g = 0.8f*alpha;
        color.b = 0.1f*alpha;
        color.a = 1;
    }
}
