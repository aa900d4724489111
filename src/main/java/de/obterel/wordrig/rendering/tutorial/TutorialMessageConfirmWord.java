package de.obterel.wordrig.rendering.tutorial;

import de.obterel.wordrig.HexField;

/**
 * This event shows a help text for a selected word chain and
 * waits for the user. If no cancel is expected, touching the
 * chain confirms and removes it. If a cancel is expected,
 * touching anywhere else cancels the chain.
 */
public class TutorialMessageConfirmWord extends TutorialMessage {
    
    private boolean expectCancel;
    
    public TutorialMessageConfirmWord(LevelTutorial level, boolean expectCancel, Message... messages) {
        super(level, messages);
        
        this.expectCancel = expectCancel;
    }

    @Override
    boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Only the first pointer is handled, and other pointers are not consumed.
        if(pointer==0) {
            
            // Touches are consumed without effect while no word awaits confirmation.
            if(level.confirmWordState == false) return true;
            
            // This fills level.touchX and level.touchY, which are used below.
            level.convertCoordinates(screenX, screenY);
            
            // Check if correct word / cancel was clicked
            boolean wordClicked = false;
            if(level.chainRenderer.wordClicked(level.touchX, level.touchY)) wordClicked = true;
            else {
                // A touch on any chained tile also counts as clicking the word.
                HexField f = level.grid.convertTouch(level.touchX, level.touchY, true);
                if(f!=null && f.tile!=null && f.tile.isChained) wordClicked = true;
            }

            if(wordClicked && !expectCancel) {
                // Word confirmed if it is the current word chain
                discard();
                // The level is completed only when removeChain() reports true.
                if(level.removeChain()) level.levelCompleted();
                level.confirmWordState = false;
            } else if(!wordClicked && expectCancel) {
                // User clicks somewhere else. Cancel word chain
                discard();
                level.cancelChain();
                level.confirmWordState = false;
            }
            
            // Every first-pointer touch is consumed, even a wrong one, so the game cannot act on
            // it.
            return true;
        }
        return false;
    }
    
}
