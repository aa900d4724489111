package de.obterel.wordrig.rendering.tutorial;

/**
 * One line of a tutorial message and its font size.
 */
public class Message {
	public String message;
	public float size;

	public Message(String message, float size) {
		this.message = message;
		this.size = size;
	}
}
