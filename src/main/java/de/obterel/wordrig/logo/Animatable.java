package de.obterel.wordrig.logo;

/**
 * A part of the logo animation; time runs from 0 to getLength().
 */
public interface Animatable {
	float getLength();

	void render(float time, int pass);
}
