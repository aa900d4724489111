/*
 * Tile renderer for headless levels: drawing and every setter ignore their arguments, and the
 * three queries answer as for a tile at rest with nothing left to animate.
 */
package de.obterel.wordrig.rendering.tiles;

import de.obterel.wordrig.tiles.ITileRenderer;

/**
 * Renderer of headless runs: draws nothing and never moves.
 */
public class DummyTileRenderer implements ITileRenderer {

	@Override
	public void render(float x, float y, int pass) {
	}

	@Override
	public void render(float cameraPos, int pass) {
	}

	@Override
	public void renderShadow(float cameraPos) {
	}

	@Override
	public void move(int x, int y) {
	}

	@Override
	public void setIsLastInChain(boolean isLastInChain) {
	}

	@Override
	public void setChainIndex(int chainIndex) {
	}

	@Override
	public void setBorder(int index, boolean state) {
	}

	@Override
	public void setDelay(int lowestY) {
	}

	@Override
	public float getDelay() {
		return 0;
	}

	@Override
	public boolean isMoving() {
		return false;
	}

	@Override
	public boolean interpolate() {
		// True on every call, with no state to advance.
		return true;
	}
}
