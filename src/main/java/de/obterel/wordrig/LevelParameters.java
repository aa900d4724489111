/*
 * Plain holder of the seed, densities, stone gap and start moves used to generate a level.
 */
package de.obterel.wordrig;

public class LevelParameters {
	public long		seed;
	public int		stoneGap;
	public float	stoneDensity;
	public float	gemDensity;
	public float	bombDensity;
	public float	blankDensity;
	public float	rainbowDensity;
	public int		startMoves;
	public int		oreReturn;
}
