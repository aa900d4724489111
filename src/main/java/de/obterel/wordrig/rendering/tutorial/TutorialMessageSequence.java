/*
 * A tutorial message that highlights a fixed path of fields and lets the player chain only along
 * it. Touch-down records the start, drags add a field only when it continues or steps back along
 * the path, and touch-up either ends the message, when the chain ends on the path's final field,
 * or cancels the chain.
 */
package de.obterel.wordrig.rendering.tutorial;

import de.obterel.wordrig.HexField;

import java.util.ArrayList;
import java.util.List;

public class TutorialMessageSequence extends TutorialMessage {

	private List<HexField> fieldSequence;
	private boolean hideHighlight;
	private boolean highlightSet = false;
	public TutorialMessageSequence(LevelTutorial level, boolean hideHighlight, List<HexField> sequence, Message ...messages) {
		super(level, messages);
		fieldSequence = new ArrayList<HexField>();
		HexField lastField = null;
		for (HexField f : sequence) {
			if (lastField != null && ! lastField.isNeighbor(f)) throw new RuntimeException("Wrong sequence in tutorial");
			fieldSequence.add(f);
		}
		this.hideHighlight = hideHighlight;
	}

	@Override
	void render() {
		super.render();
		if (! highlightSet) {
			highlightSet = true;
			level.setHighlight(fieldSequence);
		}
	}
	
	@Override
	void discard() {
		super.discard();
		if (hideHighlight) {
			level.hideHighlight();
		}
	}

	@Override
	boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (pointer == 0) {
			level.convertCoordinates(screenX, screenY);
			level.touchDownX = screenX;
			level.touchDownY = screenY;
			return true;
		}
		return false;
	}

	@Override
	boolean touchUp(int screenX, int screenY, int pointer, int button) {
		HexField last = level.grid.getLastChained();
		// Identity comparison: the chain must end on the very field object that closes the path.
		if (last != null && last == fieldSequence.get(fieldSequence.size() - 1)) {
			this.discard();
			level.confirmWordState = true;
		}
		else {
			level.cancelChain();
		}
		// Returns false whatever the outcome.
		return false;
	}

	@Override
	boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer == 0) {
			level.convertCoordinates(screenX, screenY);
			HexField f = level.grid.convertTouch(level.touchX, level.touchY, false);
			HexField lastField = level.grid.getLastChained();
			int findex = fieldSequence.indexOf(f);
			int lindex = fieldSequence.indexOf(lastField);
			// Accepted are the path's first field when nothing is chained yet, the path field
			// right after the last chained one, or the one just before it. Example with path A,B,C
			// and the chain ending at B (index 1): C (index 2) and A (index 0) pass, while any
			// field off the path has index -1 and fails every test.
			if ((findex == 0 && lastField == null) || (findex - 1 == lindex) || (findex >= 0 && findex == lindex - 1)) {
				level.addToChain(f);
				return true;
			}
		}
		return false;
	}
}
