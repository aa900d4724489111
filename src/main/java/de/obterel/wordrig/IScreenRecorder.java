package de.obterel.wordrig;

/**
 * Optional hook into the render loop for screenshots and recordings.
 */
public interface IScreenRecorder {
	/**
	 * Returns true when the key was used by the recorder.
	 */
	boolean handleKey(int keycode);

	float processDeltaTime(float deltaTime);

	/**
	 * Called after each frame has been drawn.
	 */
	void render();
}
