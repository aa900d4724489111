/*
 * Position, velocity and renderer of a removed tile flying away.
 */
package de.obterel.wordrig.rendering;

import de.obterel.wordrig.tiles.ITileRenderer;

public class TileParticle {
	public float x, y, dx, dy, a, da;
	public ITileRenderer renderer;
}
