package de.obterel.wordrig.rendering.tiles;

import de.obterel.wordrig.tiles.ITileRenderer;

/**
 * Renderer of headless runs: draws nothing and never moves.
 */
public class DummyTileRenderer implements ITileRenderer {

	@Override
	public void render(float x, float y, int border) {
	}

	@Override
	public void render(float deltaTime, int border) {
	}

	@Override
	public void renderShadow(float alpha) {
	}

	@Override
	public void move(int x, int y) {
	}

	@Override
	public void setIsLastInChain(boolean isLast) {
	}

	@Override
	public void setChainIndex(int index) {
	}

	@Override
	public void setBorder(int type, boolean animate) {
	}

	@Override
	public void setDelay(int delay) {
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
		return true;
	}
}
