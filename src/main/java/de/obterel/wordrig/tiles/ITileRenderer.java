/*
 * Operations a tile's renderer provides: pass-based drawing at a position or camera offset,
 * shadows, movement, chain and border display, and animation timing.
 */
package de.obterel.wordrig.tiles;

public interface ITileRenderer {
	void render(float x, float y, int pass);
	void render(float cameraPos, int pass);
	void renderShadow(float cameraPos);
	void move(int x, int y);
	void setIsLastInChain(boolean isLastInChain);
	void setChainIndex(int chainIndex);
	void setBorder(int index, boolean state);
	void setDelay(int lowestY);
	float getDelay();
	boolean isMoving();
	boolean interpolate();
}
