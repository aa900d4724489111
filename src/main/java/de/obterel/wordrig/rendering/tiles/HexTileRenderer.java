/*
 * Base renderer for hex tiles. It places a tile on screen, animates it along a queue of grid moves
 * and draws it tinted with optional edge borders. The first instance builds a shared framebuffer
 * through renderSprites, holding a hexagon and six border pieces that every tile then draws from.
 * move queues targets, setDelay holds the start back with a negative interp, and interpolate
 * consumes the queue one step at a time, calling the newTarget hook that subclasses use. getOffset
 * writes into shared scratch fields, so its results must be read straight after each call.
 */
package de.obterel.wordrig.rendering.tiles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;

import de.obterel.wordrig.HexField;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.DrillHead;
import de.obterel.wordrig.tiles.DrillTile;
import de.obterel.wordrig.tiles.HexTile;
import de.obterel.wordrig.tiles.ITileRenderer;
import de.obterel.wordrig.tiles.JewelTile;
import de.obterel.wordrig.tiles.StoneTile;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class HexTileRenderer implements ITileRenderer {
	HexTile tile;

	/**
	 * Which of the six edges get a border; indices match the border regions in scaledSprites 1..6.
	 */
	private boolean borders[] = new boolean[6];
	/**
	 * Per-edge brightness: values below 1 darken and values above 1 lighten (see shadeColor).
	 */
	private static float[] shading = new float[] { 0.7f, 0.75f, 1.3f, 1.2f, 0.7f, 0.7f };

	/**
	 * One queued step, holding screen coordinates (x, y) and grid cell (fx, fy).
	 */
	class Position {
		public float x, y;
		public int fx, fy;

		public Position(float x, float y, int fx, int fy) {
			this.x = x;
			this.y = y;
			this.fx = fx;
			this.fy = fy;
		}
	}

	private List<Position> path = new ArrayList<Position>();
	public Color color;
	private Color tempColor = new Color();
	/**
	 * Screen start and end of the current step; targetX/targetY also act as scratch output of
	 * getTargetPos.
	 */
	private float lastX, lastY, targetX, targetY;
	protected boolean isLastInChain = false;
	protected int chainIndex = 0;
	protected float animTime = 0;
	private Position target;
	public float renderX, renderY;
	protected float interp;
	/**
	 * Row of the most recently queued move, used by setDelay to stagger falls.
	 */
	private int lowestY = 0;

	/**
	 * interp units per second, so one step takes 0.4 s.
	 */
	public final static float TILESPEED = 2.5f;
	/**
	 * interp units of wait per row of height difference in setDelay.
	 */
	public final static float FALLSPEED = 0.3f;
	
	protected float getShade(int index) {
		return shading[index];
	}

	/**
	 * A shade of 1 or less scales the colour; a shade above 1 adds the excess, capped at 1. For
	 * example, 0.6 with shade 1.3 gives 0.9, and with shade 0.7 gives 0.42.
	 */
	private float shadeColor(float color, float shade) {
		if (shade <= 1) return color * shade;
		return Math.min(1, color + shade - 1);
	}

	/**
	 * Scratch output of getOffset: pixel size and offset of a border crop.
	 */
	private int offsetX, offsetY, sizeX, sizeY;

	/**
	 * Returns early until the constructor has created the regions, so it must run after them. size
	 * here is the padded cell width that the constructor uses for region x positions.
	 */
	public static void renderSprites() {
		if (RG.g.scaledSprites == null) return;

		int size = (int) (RG.getTileSize() * RG.w);
	    int padding = (int)(size * 0.05f);
		size += 2 * padding;
		
		RG.beginFrameBuffer(RG.g.scaledSpritesBuffer);
		RG.clear(1f, 1f, 1f, 0.0f);
		
		// Camera centred on the buffer, so drawing coordinates equal buffer pixels; the hexagon
		// goes into cell 0.
		Camera c = new OrthographicCamera(RG.g.scaledSpritesBuffer.getWidth(), RG.g.scaledSpritesBuffer.getHeight());
		c.position.x = RG.g.scaledSpritesBuffer.getWidth() / 2;
 		c.position.y = RG.g.scaledSpritesBuffer.getHeight() / 2;
 		c.update();
 		System.out.println("Redraw: " + size + " " + c.position.x + " " + c.position.y);
 		
 		RG.batch.setProjectionMatrix(c.combined);
		
		RG.batch.setShader(null);
		RG.batch.begin();
		RG.batch.flush();
		
 		RG.setDistanceShader(2.0f * RG.resolutionScale);
        // The region textures are set again on every redraw so they point at the buffer's current
        // colour texture.
        RG.g.scaledSprites[0].setTexture(RG.g.scaledSpritesBuffer.getColorBufferTexture());
        float tileSize = RG.getTileSize() * 1.15625f * RG.w;
        Sprite hexagon = WordRig.wr.atlas.createSprite("hexagon-df");
        Array<Sprite> sprites = WordRig.wr.atlas.createSprites("hexagon-border-df");
  		hexagon.setBounds((size - tileSize) / 2, (size - tileSize) / 2, tileSize, tileSize);
		hexagon.draw(RG.batch);
        RG.batch.flush();

		RG.setDistanceShader(1.3f * RG.resolutionScale, 0.3f);
		// Each border shares a cell with the one three places on (i % 3 + 1 gives cells 1, 2 and
		// 3). Moving the camera left by x cells makes the same draw coordinates land x cells to
		// the right.
		for (int i=0; i<6; i++) {
			RG.g.scaledSprites[i+1].setTexture(RG.g.scaledSpritesBuffer.getColorBufferTexture());
 			int x = i % 3 + 1;
 			c.position.x = RG.g.scaledSpritesBuffer.getWidth() / 2 - x * size;
 			c.position.y = RG.g.scaledSpritesBuffer.getHeight() / 2;
 			c.update();
 			RG.batch.setProjectionMatrix(c.combined);

			Sprite spr = sprites.get(i);
			spr.setBounds((size - tileSize) / 2, (size - tileSize) / 2, tileSize, tileSize);
			spr.draw(RG.batch);
		}
		
		RG.batch.end();
		RG.endFrameBuffer();
		// Restores the main camera, since the batch projection was replaced for the buffer.
		RG.batch.setProjectionMatrix(RG.camera.combined);
	}
	
	/**
	 * Reads a size by size square from the bottom-left of the current framebuffer and writes it as
	 * PNG. The pixmap is disposed even when writing fails, and any exception is only logged.
	 */
	public static void saveScreenshot(File file, int size) {
		try {
            FileHandle fh = new FileHandle(file);
            Pixmap pixmap = getScreenshot(0, 0, size, size);
            try {
                PixmapIO.writePNG(fh, pixmap);
            } finally {
                pixmap.dispose();
            }
        } catch (Exception e) {
            Gdx.app.error("HexTileRenderer", "saveScreenshot error: " + e.getMessage());
        }
	}
	/**
	 * OpenGL returns rows bottom-up, so each row i is copied from row h - i - 1 to flip the image
	 * upright; 4 bytes per pixel are assumed.
	 */
	private static Pixmap getScreenshot(int x, int y, int w, int h) {
		 Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);

		 ByteBuffer pixels = pixmap.getPixels();

		 int numBytes = w * h * 4;
		 byte[] lines = new byte[numBytes];
		 int numBytesPerLine = w * 4;
		 for (int i = 0; i < h; i++) {
		 	pixels.position((h - i - 1) * numBytesPerLine);
		 	pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
		 }
		 pixels.clear();
		 pixels.put(lines);

		 return pixmap;
	}
	public HexTileRenderer(HexTile tile) {
		if (RG.g.scaledSprites == null) {
			int size = (int) (RG.getTileSize() * RG.w);
		    int padding = (int)(size * 0.05f);
			int paddedSize = size + 2 * padding;
			// Rounds up to powers of two, with width for four padded cells and height for one.
			// Size 100 gives padding 5 and a padded cell of 110, so the buffer is 512 by 128.
			int bufferWidth = (int) Math.pow(2, Math.ceil(Math.log(paddedSize * 4)/Math.log(2)));
			int bufferHeight = (int) Math.pow(2, Math.ceil(Math.log(paddedSize)/Math.log(2)));
			RG.g.scaledSprites = new TextureRegion[7];
			RG.g.scaledSpritesBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, bufferWidth, bufferHeight, false);
			
			RG.g.scaledSprites[0] = new TextureRegion(RG.g.scaledSpritesBuffer.getColorBufferTexture(), padding, padding, size, size);
			// Framebuffer colour textures are upside down relative to how the batch samples them,
			// so each region is flipped vertically.
			RG.g.scaledSprites[0].flip(false, true);
			for (int i=0; i<6; i++) {
				int x = i % 3 + 1;
				getOffset(i, size);
				// Border regions are crops of their padded cell, positioned by the fractions in
				// getOffset.
				RG.g.scaledSprites[i+1] = new TextureRegion(RG.g.scaledSpritesBuffer.getColorBufferTexture(), x * paddedSize + padding + offsetX, padding + offsetY, sizeX, sizeY);
				RG.g.scaledSprites[i+1].flip(false, true);
			}
			
			HexTileRenderer.renderSprites();
		}
		this.tile = tile;		

		float colorTint = 1;
		if (tile instanceof DrillHead) color = new Color(0.9f, 0.9f, 0.9f, 1);
		else if (tile instanceof DrillTile) color = new Color(0.7f * colorTint, 0.7f * colorTint, 0.7f * colorTint, 1);
		else if (tile instanceof JewelTile) color = new Color(0.2f * colorTint, 0.9f * colorTint, 0.3f * colorTint, 1);
		else if (tile instanceof StoneTile) color = new Color(0.35f * colorTint, 0.35f * colorTint, 0.35f * colorTint, 1);
		else color = new Color(0.6f * colorTint, 0.5f * colorTint, 0.3f * colorTint, 1);
		// New tiles start exactly on their cell with interp 1, so they are idle until a move is
		// queued.
		getTargetPos(tile.x, tile.y);
		renderX = targetX;
		renderY = targetY;
		interp = 1;
	}

	/**
	 * Odd-layout rows shift right by half a tile, and rows are 0.75 tile apart for hex packing; x
	 * 2 and y 4 give targetY 3 tiles plus the header.
	 */
	private void getTargetPos(int x, int y) {
		targetX = x * RG.tileSize;
		if (HexField.isOffset(y)) targetX += 0.5f * RG.tileSize;
		targetY = y * RG.tileSize * 0.75f + RG.HEADERSIZE;
	}

	/**
	 * Returns true only when the last step has finished and no moves remain. Otherwise it starts
	 * the next queued step when none is active, then advances interp and updates the render
	 * position.
	 */
	@Override
	public boolean interpolate() {
		if (interp >= 1) {
			target = null;
			if (path.isEmpty()) return true; 
		}
		if (target == null) {
			lastX = renderX;
			lastY = renderY;
			// A negative interp is a pending delay from setDelay and is kept so the wait still
			// happens.
			if (interp > 0) interp = 0;
			target = path.remove(0);
			newTarget(target);
		}
		interp += TILESPEED * RG.deltaTime;
		// While still waiting, the tile stays where it is.
		if (interp < 0) return false;
		if (interp > 1) interp = 1;
		renderX = lastX * (1 - interp) + target.x * interp;
		renderY = lastY * (1 - interp) + target.y * interp;
		return false;
	}

	/**
	 * Queues a step; each call appends, so several moves play back in order.
	 */
	@Override
	public void move(int x, int y) {
		getTargetPos(x, y);
		lowestY = y;
		path.add(new Position(targetX, targetY, x, y));
	}

	public float getLeft() {
		return RG.marginLeft + renderX;
	}

	/**
	 * Converts the downward render position to y-up screen space, shifted by the camera.
	 */
	public float getTop(float cameraPos) {
		return RG.screenHeight - renderY - cameraPos;
	}

	/**
	 * Reddish overlay with each RGB channel scaled by alpha; the alpha channel stays opaque.
	 */
	protected void setOverlayColor(float alpha, Color color) {
		color.r = 1 * alpha;
		color.g = 0.3f * alpha;
		color.b = 0.4f * alpha;
		color.a = 1;
	}
	
	/**
	 * Fractions of size for each border crop. For size 100, index 0 gives a 25 by 60 crop at (80,
	 * 20). An index outside 0..5 leaves the fields unchanged.
	 */
	private void getOffset(int index, int size) {
		float sx, sy, ox, oy;
		if (index == 0) {
			sx = 0.25f; sy = 0.6f;
			ox = 0.8f; oy = 0.2f;
		} else if (index == 1) {
			sx = 0.65f; sy = 0.35f;
			ox = 0.4f; oy = 0.7f;
		} else if (index == 2) {
			sx = 0.65f; sy = 0.35f;
			ox = -0.05f; oy = 0.7f;
		} else if (index == 3) {
			sx = 0.25f; sy = 0.6f;
			ox = -0.05f; oy = 0.2f;
		} else if (index == 4) {
			sx = 0.65f; sy = 0.35f;
			ox = -0.05f; oy = -0.05f;
		} else if (index == 5) {
			sx = 0.65f; sy = 0.35f;
			ox = 0.4f; oy = -0.05f;
		} else {
			return;
		}
		sizeX = (int) (size * sx);
		sizeY = (int) (size * sy);
		offsetX = (int) (size * ox);
		offsetY = (int) (size * oy);
	}
	
	/**
	 * Draws only in pass 0. Unselectable tiles are drawn at half brightness, while chained tiles
	 * pulse in the overlay colour.
	 */
	public void render(float x, float y, int pass) {
		if (pass == 0) {
			float factor = 1;
			if (!tile.isSelectable()) factor = 0.5f;
			if (!tile.isChained) RG.batch.setColor(color.r * factor, color.g * factor, color.b * factor, 1);
			else {
				animTime += RG.deltaTime;
				// The pulse runs between 0.6 and 1.0 with a period of about 1.26 s; at animTime 0
				// it is about 0.94.
				float alpha = 1.0f - (((float) Math.sin(animTime * 5 - (float) Math.PI * 0.25f) + 1) * 0.2f);
				setOverlayColor(alpha, tempColor);
				RG.batch.setColor(tempColor);
			}

			float size = RG.getTileSize();
			// The hexagon is centred on the tile cell even when getTileSize differs from tileSize;
			// subtracting tileSize turns the top edge into the bottom-left corner the batch
			// expects.
			RG.batch.draw(RG.g.scaledSprites[0], x-(size - RG.tileSize) * 0.5f, y-RG.tileSize - (size - RG.tileSize) * 0.5f, 0, 0, size, size, 1, 1, 0);
			renderBorders(x, y, factor, 1);
		}
	}

	/**
	 * Draws a sprite over the whole tile, half transparent while the tile can't be selected.
	 */
	protected void renderSprite(Sprite sprite, float x, float y) {
		sprite.setColor(1, 1, 1, tile.isSelectable() ? 1 : 0.5f);
		RG.setBounds(sprite, x, y, false);
		sprite.draw(RG.batch);
	}

	protected void renderBorders(float x, float y, float factor, float alpha) {
		if (WordRig.wr.drawBorders) {
			float size = RG.getTileSize();
			// Crops are computed from the buffer's pixel size, then divided by RG.w to turn pixels
			// back into world units.
			int rs = RG.g.scaledSprites[0].getRegionWidth();
			for (int i=0; i<6; i++) {
				if (borders[i]) {
					getOffset(i, rs);
					
					float shade = getShade(i);
					// Chained tiles reuse the pulse colour stored in tempColor during render.
					Color c = tile.isChained ? tempColor : color;
					RG.batch.setColor(shadeColor(c.r, shade) * factor, shadeColor(c.g, shade) * factor, shadeColor(c.b, shade) * factor, alpha);
					RG.batch.draw(RG.g.scaledSprites[i+1], x-(size - RG.tileSize) * 0.5f + (float)offsetX / RG.w, y-RG.tileSize - (size - RG.tileSize) * 0.5f + (float)offsetY / RG.w, 0, 0, (float)sizeX/RG.w, (float)sizeY/RG.w, 1, 1, 0);
				}
			}
		}
	}
	
	@Override
	public void render(float cameraPos, int pass) {
		render(getLeft(), getTop(cameraPos), pass);
	}

	@Override
	public void setIsLastInChain(boolean isLastInChain) {
		this.isLastInChain = isLastInChain;
	}

	/**
	 * Resets the pulse so every newly chained tile starts it from the same phase.
	 */
	@Override
	public void setChainIndex(int chainIndex) {
		this.chainIndex = chainIndex;
		this.animTime = 0;
	}

	/**
	 * Tiles higher than the given row wait longer: a gap of 2 rows sets interp to -0.6, a 0.24 s
	 * wait at TILESPEED.
	 */
	@Override
	public void setDelay(int lowestY) {
		float delay = Math.max(0, lowestY-this.lowestY );
		interp = -delay * FALLSPEED;
	}

	/**
	 * Returns the remaining wait in interp units; it turns negative once the step is under way.
	 */
	@Override
	public float getDelay() {
		return -interp;
	}

	/**
	 * Draws a black hexagon shifted down and to the right as the tile's shadow.
	 */
	@Override
	public void renderShadow(float cameraPos) {
		RG.hexagon.setColor(0, 0, 0, 1);
		RG.setBounds(RG.hexagon, getLeft() + RG.shadowOffset * 2, getTop(cameraPos) - RG.shadowOffset * 2);
		RG.hexagon.draw(RG.batch);
	}

	/**
	 * Hook called once when a queued step starts, before interp advances; subclasses override it
	 * to react to the new cell.
	 */
	protected void newTarget(Position target) {
	}
	
	/**
	 * Stays true until interpolate clears the finished target, including the frame on which the
	 * last step reaches interp 1.
	 */
	@Override
	public boolean isMoving() {
		if (target == null && path.isEmpty()) return false;
		return true;
	}

	/**
	 * index must be 0..5, matching the border regions and shading entries.
	 */
	@Override
	public void setBorder(int index, boolean state) {
		borders[index] = state;
	}
}
