package de.obterel.wordrig.core;

import de.obterel.wordrig.tiles.HexTile;

/**
 * Gives a new tile its renderer; the returned tile is the one to store.
 */
public interface ILevelRenderer {
	<T extends HexTile> T newTile(T tile);
}
