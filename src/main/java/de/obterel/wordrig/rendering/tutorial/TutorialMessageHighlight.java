/*
 * Shows a tutorial message while pulsing dark hexagons over the grid: for OIL, every field in the
 * rows past the drill depth; for DRILLRANGE, only fields whose tile is in range. The pulse is
 * drawn in renderOverlay, which the level calls before the message's render, and fades with the
 * message's interp.
 */
package de.obterel.wordrig.rendering.tutorial;

import com.badlogic.gdx.graphics.GL20;

import de.obterel.wordrig.HexField;
import de.obterel.wordrig.globals.RG;

/**
 * This event shows an animated pulsating highlight
 * in one of several predefined patterns while having
 * a descriptive message active at the same time.
 */
public class TutorialMessageHighlight extends TutorialMessage {

    public enum HighlightType {OIL, DRILLRANGE};
    
    private HighlightType highlightType;
    private float animTime = 0;
    
    public TutorialMessageHighlight(LevelTutorial level, HighlightType highlightType, Message... messages) {
        super(level, messages);
        this.highlightType = highlightType;
    }

    /**
     * Renders the animated highlight of current type above the level.
     */
    @Override
    void renderOverlay() {
        super.renderOverlay();
        RG.requestRendering();
        animTime += RG.deltaTime;
    
        RG.batch.setShader(null);
        
        RG.batch.begin();
        // Additive blending brightens the tiles below; the usual blend function is restored before
        // end().
        RG.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        
        int y = 0;
        float alpha;
        for(HexField[] row : level.grid.fields) {
            y++;

            if(highlightType==HighlightType.OIL) {
                // y counts rows from 1, so this skips the first drillDepth+1 rows, e.g. rows 1 to
                // 4 when drillDepth is 3.
                if(y<=level.drillDepth+1) continue;
            }
            
            // Swings between 0.3 and 1.0, with the phase shifted per row so a wave runs down the
            // grid; discard resets interp to 0, so the fade-out starts at full strength.
            alpha = (1+(float)Math.sin(animTime*8 + y)) *0.5f*0.7f + 0.3f;
            if(!isFading()) alpha *= interp;
            else alpha *= (1-interp);
            RG.hexagon.setColor(0.2f,0.2f,0.2f,alpha);
            for(int x=0; x<level.grid.width; x++) {
                HexField f = row[x];
                
                if(highlightType==HighlightType.OIL || (highlightType==HighlightType.DRILLRANGE && f.tile!=null && f.tile.isInRange)) {
                    RG.setBounds(RG.hexagon, f.getLeft(), f.getTop(level.cameraTop), false);
                    RG.hexagon.draw(RG.batch);
                }
            }
        }
        RG.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        RG.batch.end();   
    }

    @Override
    void render() {
        super.render();
        
    }

    @Override
    void discard() {
        super.discard();
    }
    
    
    
}
