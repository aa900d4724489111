package de.obterel.wordrig.core;

/**
 * Receives exceptions the game catches and reports, e.g. to a crash reporter.
 */
public interface ExceptionHandler {
	void handleException(Exception e);
}
