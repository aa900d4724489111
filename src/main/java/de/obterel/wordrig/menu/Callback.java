/*
 * A single no-argument action, run by widgets on a click or a touch.
 */
package de.obterel.wordrig.menu;

public interface Callback {
	void call();
}
