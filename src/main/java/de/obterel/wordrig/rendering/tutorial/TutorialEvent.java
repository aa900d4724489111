package de.obterel.wordrig.rendering.tutorial;

/**
 * A tutorial event is a specific event that is part of an
 * overall tutorial event stack. A tutorial event should only
 * deal with animation and action of its current item. It
 * should not call other tutorial events. If new event is to be shown,
 * the current item should simply finish its animation
 * and then seize execution.
 *
 */
public abstract class TutorialEvent {
    
    protected LevelTutorial level;
    
    public TutorialEvent(LevelTutorial level) {
        this.level = level; 
    }

    /**
     * renderOverlay() runs before the pointer is drawn, and render() after it. When isFading() is
     * true the level moves on to the next event. When isDone() is true the level stops drawing
     * this event as the previous one.
     */
    abstract void renderOverlay();
    
    abstract void render();
    
    abstract void discard();

    abstract boolean isDone();

    abstract boolean isFading();

    /**
     * While an event is current, its touch methods replace the game's handling. Their return value
     * is passed back as the consumed flag.
     */
    abstract boolean touchDown(int screenX, int screenY, int pointer, int button);

    abstract boolean touchUp(int screenX, int screenY, int pointer, int button);

    abstract boolean touchDragged(int screenX, int screenY, int pointer);

}
