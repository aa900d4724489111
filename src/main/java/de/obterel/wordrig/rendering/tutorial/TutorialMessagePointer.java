/*
 * A tutorial message that, on its first render, moves the level's pointer to a fixed spot once,
 * and on discard can hide that pointer.
 */
package de.obterel.wordrig.rendering.tutorial;

public class TutorialMessagePointer extends TutorialMessage {
	
	private float px;
	private float py;
	private boolean positionSet = false;
	private boolean hidePointer;
	public TutorialMessagePointer(LevelTutorial level, float px, float py, boolean hidePointer, Message ...messages) {
		super(level, messages);
		this.px = px;
		this.py = py;
		this.hidePointer = hidePointer;
	}
	
	@Override
	void render() {
		super.render();
		if (! positionSet) {
			positionSet = true;
			level.movePointer(px, py);
		}
	}

	@Override
	void discard() {
		super.discard();
		if (hidePointer) {
			level.hidePointer();
		}
		// Cleared so a second discard does not hide the pointer again.
		hidePointer = false;
	}
}
