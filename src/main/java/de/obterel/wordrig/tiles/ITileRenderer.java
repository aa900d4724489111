package de.obterel.wordrig.tiles;

/**
 * move receives the same grid coordinates as HexTile.move, so drawing follows the tile.
 */
public interface ITileRenderer {
	void render(float x, float y, int border);
	void render(float deltaTime, int border);
	void renderShadow(float alpha);
	void move(int x, int y);
	void setIsLastInChain(boolean isLast);
	void setChainIndex(int index);
	void setBorder(int type, boolean animate);
	void setDelay(int delay);
	float getDelay();
	boolean isMoving();
	boolean interpolate();
}
