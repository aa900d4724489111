package de.obterel.wordrig.rendering.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import de.obterel.wordrig.globals.RG;

import java.util.ArrayList;
import java.util.List;

/**
 * This class displays a message on a dark background
 * that slides in and out of the screen.
 * 
 */
public class TutorialMessage extends TutorialEvent {

    private List<Message> messages;
    /**
     * Progress of the current fade, from 0 to 1. It is reset to 0 on discard so the fade-out
     * starts fresh.
     */
    protected float interp = 0;
    /**
     * Measured during the previous frame, so the first frame draws the background with height 0.
     */
    private float height = 0;
    private boolean fadeOut = false;
    
    public TutorialMessage(LevelTutorial level, Message... messages) {
        super(level);
        this.messages = new ArrayList<Message>();
        for(Message m : messages) this.messages.add(m);
    }

    /**
     * Calculates current veritical drawing position
     * based on animation and depending on wether this
     * item is fading in or out.
     */
    private float getY(float y, float interp) {
        // Fading in slides from just above the top (screenHeight+0.1) to y. Fading out slides from
        // y to -0.1 below the bottom.
        if(!fadeOut) return y*interp + (RG.screenHeight+0.1f)*(1-interp);
        return -0.1f*interp + y*(1-interp);
    }
    
    @Override
    void renderOverlay() {
        
    }

    /**
     * Renders the text message with adaptive dark background
     * above user interface so it should be called after game
     * and user interface have been rendered.
     */
    @Override
    void render() {
        float y = 0.5f;
        
        if(interp<1) RG.requestRendering();
        
        // Ease in / ease out
        float rinterp;

        if(!fadeOut) rinterp = RG.interpEaseOut(interp);
        else rinterp = RG.interpEaseIn(interp);
        
        // Background
        float ry = getY(y, rinterp);
        
        // Blending is needed for the 0.7 alpha background and is switched off again afterwards.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        RG.shapeRenderer.setProjectionMatrix(RG.camera.combined);
        RG.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        RG.shapeRenderer.setColor(0, 0, 0, 0.7f);
        // height is negative, so the rectangle extends downward from the first line.
        RG.shapeRenderer.rect(0, ry+0.03f, 1, height-0.05f);
        RG.shapeRenderer.end();
        
        Gdx.gl.glDisable(GL20.GL_BLEND);
        
        // Text
        RG.batch.begin();
        RG.font.setColor(1,1,1,1);
        // interp advances after positions are computed, so this frame is drawn at the previous
        // progress.
        interp = RG.interp(interp, fadeOut?LevelTutorial.FADEOUT_FACTOR:LevelTutorial.FADEIN_FACTOR);

        float lastSize = -1;
        
        float startY = ry;
        for(Message message : messages) {

            // The font size is changed only when it differs from the previous message's size.
            if(lastSize!=message.size) {
                RG.setFontSize(message.size);
                lastSize = message.size;
            }
            
            // Calculate new animation / draw position for vertical offset
            ry = getY(y, rinterp);
            
            // And draw text
            RG.drawTextShadow(message.message, 0.5f, ry, RG.TextAlignment.CENTER, RG.TextAlignment.LEFTTOP, RG.font);
            
            // Calculates new vertical offset regardless of animation
            // because y-position is updated independent of animation
            float textHeight = 0.1f*message.size/RG.FONTSIZE_LARGE;
            y -= textHeight;   
        }
        
        // Update animation / draw position
        ry = getY(y, rinterp);
        // y decreases per line, so height comes out negative.
        height = ry - startY;
        
        RG.batch.end();
    }

    /**
     * Discards this message so it is not required to be rendered anymore.
     * The message will fade out before being removed.
     */
    @Override
    void discard() {
        interp = 0;
        fadeOut = true;
    }

    /**
     * Returns wether the message has finished fade out and
     * does not need to be rendered anymore.
     */
    @Override
    boolean isDone() {
        if(fadeOut && interp==1) return true;
        return false;
    }

    @Override
    boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    /**
     * Discards the message on touch once it has fully faded in.
     * Subclasses may perform a different action at touch event
     * for progression.
     */
    @Override
    boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Touches are ignored until the message has fully faded in and is not already leaving.
        if(fadeOut || interp!=1) return false;
        discard();
        return true;
    }

    @Override
    boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    boolean isFading() {
        return fadeOut;
    }

}
