/*
 * Random subclass that keeps its 48-bit generator state in a field that can be read and set.
 */
package de.obterel.wordrig;

import java.util.Random;

/**
 * Random with an accessible seed, using the same linear congruential
 * generator as java.util.Random.
 */
public class SeedableRandom extends Random {

	private static final long serialVersionUID = -1143011766477458325L;
	private long seed;
	private static final long mult = 0x5DEECE66DL;
	private static final long add = 0xBL;
	private static final long mask = (1L << 48) - 1;

	@Override
	protected synchronized int next(int numBits) {
		// Advances the state to seed*mult+add modulo 2^48. Addition binds tighter than &, so the
		// mask applies to the whole sum. The top numBits bits are returned.
		seed = seed * mult + add & mask;
		return (int) (seed >>> (48 - numBits));
	}

	public SeedableRandom(long seed) {
		// Scrambles the seed with the multiplier, while setSeed stores its value unchanged as the
		// raw state.
		this.seed = (seed ^ mult) & mask;
	}

	public void setSeed(long seed) {
		this.seed = seed;
	}

	public long getSeed() {
		return this.seed;
	}
}
