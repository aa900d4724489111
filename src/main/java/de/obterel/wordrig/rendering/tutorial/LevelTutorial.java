package de.obterel.wordrig.rendering.tutorial;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import de.obterel.wordrig.HexField;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.rendering.LevelRenderer;

import java.util.LinkedList;
import java.util.List;

/**
 * Levels that show the tutorial. They can display an
 * animated finger for showing user where to click,
 * show a highlight on hexagons and display messages.
 * Defining the events is done in init() of the
 * subclass-tutorial that extends this level.
 *
 */
public abstract class LevelTutorial extends LevelRenderer {

    /**
     * Rate factors passed to RG.interp. TutorialMessage uses them too.
     */
    public static float FADEIN_FACTOR = 1.3f;
    public static float FADEOUT_FACTOR = 1f;
    
    private List<TutorialEvent> events;
    private TutorialEvent currentEvent, prevEvent;
    
    // Pointer
    
    private float plx, ply, pnx, pny, pla, pna, pinter;
    private boolean hidePointer = false;
    
    // Highlight
    
    private float hinter, hrepeat;
    private boolean hideHighlight = false;
    private List<HexField> hsequence;
    
    public LevelTutorial(String levelContent) {
        super(levelContent, true);
        
        setTutorial();
        
        // The arrow sprite is loaded once and shared, and it is skipped when running headless.
        if(RG.g.arrowSprite==null && !WordRig.wr.isHeadless) {
            Texture tex = WordRig.wr.assetManager.get("data/arrow-df.png", Texture.class);
            tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            RG.g.arrowSprite = new Sprite(tex);
            // The sprite is 0.3 wide and keeps its aspect ratio. The origin is the right edge at
            // mid-height, so rotation pivots around the tip.
            RG.g.arrowSprite.setSize(0.3f, 0.3f*RG.g.arrowSprite.getHeight()/RG.g.arrowSprite.getWidth());
            RG.g.arrowSprite.setOrigin(0.3f, RG.g.arrowSprite.getHeight()*0.5f);
        }
        
        events = new LinkedList<TutorialEvent>();
        // The subclass fills the list first, and then the first event becomes active at once.
        init(events);
        nextEvent();
        
        // The pointer starts fully arrived at a resting point above the top of the screen.
        pinter = 1;
        pnx = 0.5f;
        pny = RG.screenHeight+0.4f;
    }

    protected abstract void init(List<TutorialEvent> list);
    
    @Override
    public boolean isResumable() {
        return false;
    }
    
    /**
     * Move the imaginary finger to a new position with
     * a short animation.
     */
    public void movePointer(float px, float py) {
        // The animation starts from the previous target, not from the position drawn at the
        // moment.
        plx = pnx;
        ply = pny;
        pla = pna;
        pinter = 0;
        // After a hide, the pointer re-enters from above the top of the screen, pointing straight.
        if(hidePointer) {
            plx = 0.5f;
            ply = RG.screenHeight+0.4f;
            pla = 0;
           hidePointer = false; 
        }
        pnx = px;
        pny = py;
        // The angle points from (0.5, 0.75*screenHeight) toward the target.
        pna = (float)Math.atan2(py-RG.screenHeight*0.75f, px-0.5f);
    }
    
    /**
     * Hides the finger with a fading out animation.
     */
    public void hidePointer() {
        hidePointer = true;
        pinter = 0;
    }

    public void setHighlight(List<HexField> sequence) {
        hsequence = sequence;
        hinter = 0;
        hrepeat = 0;
        hideHighlight = false;
    }
    
    public void hideHighlight() {
        hideHighlight = true;
        hinter = 0;
    }
    
    /**
     * Keeps the current event as previous event and moves to the next event in the list.
     * This happens automatically if current event is fading out.
     */
    public void nextEvent() {
        // The old event is kept so it can fade out while the new one fades in. An empty list
        // leaves currentEvent null, which returns touches to the game.
        prevEvent = currentEvent;
        if(events.isEmpty()) {
            currentEvent = null;
        } else {
            currentEvent = events.remove(0);
        }
    }

    /**
     * Draws highlights, finger and objects on top of the level.
     * Passing the responsability to draw the object to the current
     * tutorial event while keeping correct blending of fading out
     * and fading in events and rendering order of different layers
     * at the same time.
     */
    @Override
    public void render(FrameBuffer target) {
        super.render(target);
        
        if(!drawHud) return;
        
        // Highlight selection if requested
        if(hsequence!=null) {
            RG.batch.begin();
            RG.batch.setShader(null);
            
            // Fading in runs at half the usual rate, so the sweep along the sequence is visible.
            hinter = RG.interp(hinter, hideHighlight?FADEOUT_FACTOR:FADEIN_FACTOR*0.5f);
            hrepeat = RG.interp(hrepeat, 0.35f);
            // Each time hrepeat completes, the sweep restarts from the first field.
            if(!hideHighlight && hrepeat==1) {
                hrepeat = 0;
                hinter = 0;
            }
            
            if(hinter<1 || hrepeat<1) RG.requestRendering();
            
            int len = hsequence.size();
            int i = 0;
            for(HexField field : hsequence) {
                float alpha;
                if(!hideHighlight) {
                    // Field i starts fading in when hinter passes i/len and is fully shown 1/len
                    // later. For example, with len 4 and hinter 0.5, fields 0 and 1 are at alpha 1
                    // and fields 2 and 3 at 0.
                    alpha = Math.min(1, Math.max(0, hinter-i/(float)len)*len);
                } else {
                    alpha = 1-hinter;
                }
                RG.hexagon.setColor(1,0,0, alpha*0.5f);
                RG.setBounds(RG.hexagon, field.getLeft(), field.getTop(cameraTop), false);
                RG.hexagon.draw(RG.batch);
                
                i++;
            }
            
            RG.batch.end();
            
            // The sequence is dropped only after the fade-out completes.
            if(hinter>=1 && hideHighlight) hsequence = null;
        }
        
        // A fading event moves to prevEvent at once, so the next event can fade in alongside it.
        if(currentEvent!=null && currentEvent.isFading()) nextEvent();
        
        // Overlays go under the pointer, and event render() goes after the pointer so messages
        // appear on top.
        if(currentEvent!=null) currentEvent.renderOverlay();
        if(prevEvent!=null) prevEvent.renderOverlay();
        
        RG.batch.begin();
        RG.setDistanceShader(7*RG.resolutionScale);
        
        // Pointer
        pinter = RG.interp(pinter, hidePointer?FADEOUT_FACTOR:FADEIN_FACTOR);
        if(pinter<1) RG.requestRendering();
        
        float px, py, pa, palpha;
        float rpinter = RG.interpEaseOut(pinter);
        if(!hidePointer) {
            px = RG.mix(plx, pnx, rpinter);
            py = RG.mix(ply, pny, rpinter);
            pa = RG.mix(pla, pna, rpinter);
            palpha = 1;
        } else {
            px = pnx;
            py = pny;
            pa = pna;
            palpha = 1-rpinter;
        }
        
        // Position drawn pointer to fit allignment of click-pixel    
        px -= RG.g.arrowSprite.getWidth();
        py -= RG.g.arrowSprite.getHeight()*0.5f;
        
        // Sprite rotation is in degrees, and pa is in radians.
        RG.g.arrowSprite.setRotation(pa*180/(float)Math.PI);
        RG.g.arrowSprite.setColor(0,0,0, palpha*0.2f);
        // The shadow is drawn first and offset down and to the right.
        RG.g.arrowSprite.setPosition(px+RG.shadowOffset, py-RG.shadowOffset);
        RG.g.arrowSprite.draw(RG.batch);
        RG.g.arrowSprite.setColor(1,1,1, palpha);
        RG.g.arrowSprite.setPosition(px, py);
        RG.g.arrowSprite.draw(RG.batch);
        RG.batch.end();
        
        // Render tutorial event items
        if(currentEvent!=null) currentEvent.render();
        if(prevEvent!=null) {
            prevEvent.render(); 
            // A finished previous event is dropped, so it stops being drawn.
            if(prevEvent.isDone()) prevEvent = null;
        }
    }
    
    // While a tutorial event is active, touch events are passed
    // to it only and ignored by the underlying game
    @Override
    public boolean touchDown (int screenX, int screenY, int pointer, int button) {
        // The current event decides whether a touch is consumed, and the game never sees it.
        if(currentEvent!=null) return currentEvent.touchDown(screenX, screenY, pointer, button);
        return super.touchDown(screenX, screenY, pointer, button);
    }
    
    @Override
    public boolean touchUp (int screenX, int screenY, int pointer, int button) {
        if(currentEvent!=null) return currentEvent.touchUp(screenX, screenY, pointer, button);
        return super.touchUp(screenX, screenY, pointer, button);
    }
    
    @Override
    public boolean touchDragged (int screenX, int screenY, int pointer) {
        if(currentEvent!=null) return currentEvent.touchDragged(screenX, screenY, pointer);
        return super.touchDragged(screenX, screenY, pointer);
    }
    
}
