package de.obterel.wordrig.state;

/**
 * What WordRig.saveState gives and setState takes: a menu or a level.
 */
public abstract class GameState {
}
