/*
 * Draws the drill head as a looping 15-frame sprite animation that runs while the tile moves and
 * tilts left or right on each step. The base class calls newTarget when a queued step begins, and
 * that picks the new tilt from the column change. render then blends from the old tilt to the new
 * one using the inherited interp value. getProgress exposes the animation clock so shaft segments
 * can scroll their texture at the same pace.
 */
package de.obterel.wordrig.rendering.tiles;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

import de.obterel.wordrig.HexField;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.DrillHead;
import de.obterel.wordrig.tiles.HexTile;

public class DrillHeadRenderer extends HexTileRenderer {
	//Animation
	private Array<Sprite> sprites;
	private float SIZE = RG.tileSize;
	/**
	 * Tilt in degrees that the current step started from.
	 */
	public float angle = 0;
	private float targetAngle;
	/**
	 * Animation clock in seconds; it advances only while the base renderer reports movement.
	 */
	private float progress = 0;
	/**
	 * Column of the last target, compared with the next target's column to choose the tilt.
	 */
	private int lx;
	
	public DrillHeadRenderer(DrillHead tile) {
		super(tile);
		sprites = WordRig.wr.atlas.createSprites("drill");
		lx=tile.x;
	}

	public void render(float x, float y, int pass) {
		if (pass == 0) {
			float rinterp = 0;
			if (interp > 0) { 
				// Scaling interp by 3 finishes the turn in the first third of a step, before
				// easing is applied.
				rinterp = RG.interpEaseBoth(Math.min(1, interp * 3));
			}
			if (isMoving()) progress += RG.deltaTime; 
			// 45 frames per second over 15 frames, so the loop repeats every third of a second;
			// progress 0.5 gives frame 22 % 15 = 7.
			int frame = (int) ((progress * 45) % 15);
			int offset;
			boolean baseDrawn = false;
			// While turning, a base layer is drawn first: the old tilt's set in the first half of
			// the turn and the mid-turn set in the second half.
			if (rinterp < 1 && angle != targetAngle) {
				offset = 0;
				if (rinterp < 0.5f) {
					if (angle < 0) offset = 15;
					else offset = 30;
				}
				Sprite sprite = sprites.get(frame + offset);
				sprite.setOrigin(SIZE / 2, SIZE / 2);
				sprite.setColor(1, 1, 1, 1);
				sprite.setRotation(angle * (1 - rinterp) + targetAngle * rinterp);
				sprite.setBounds(x - (SIZE - RG.tileSize) * 0.5f, y - RG.tileSize - (SIZE - RG.tileSize) * 0.5f, SIZE, SIZE);
				sprite.draw(RG.batch);
				baseDrawn = true;
			}
			offset = 0;
			// Once the turn is past halfway, or no base layer was drawn, the top layer uses the
			// new tilt's set; otherwise it uses the mid-turn set.
			if (rinterp >= 0.5f || !baseDrawn) {
				if (targetAngle < 0) offset = 15;
				else offset = 30;
			}
			Sprite sprite = sprites.get(frame + offset);
			float alpha = 1;
			if (baseDrawn) {
				// Fades the top layer over the base: rinterp 0.25 gives alpha 0.5 and rinterp 0.75
				// also gives 0.5.
				alpha = (rinterp * 2) % 1;
			}
			sprite.setColor(1, 1, 1, alpha);
			sprite.setOrigin(SIZE / 2, SIZE / 2);
			sprite.setRotation(angle * (1 - rinterp) + targetAngle * rinterp);
			sprite.setBounds(x - (SIZE-RG.tileSize) * 0.5f, y - RG.tileSize - (SIZE - RG.tileSize) * 0.5f, SIZE, SIZE);
			sprite.draw(RG.batch);
		}
	}

	@Override
	protected void newTarget(Position target) {
		// The previous target tilt becomes the start of this turn.
		angle = targetAngle;
		// Tilts positive when the target column is to the right, or in the same column on an
		// offset row; for example, lx 3 and fx 4 gives +drillAngle.
		if ((HexField.isOffset(target.fy) && target.fx==lx) || target.fx > lx) {
			targetAngle = RG.drillAngle;
		} else {
			targetAngle = -RG.drillAngle;
		}
		lx = target.fx;
	}
	
	
	
	/**
	 * Uses the same rule as newTarget, but compares against a neighbouring tile and sets both
	 * angles so that no turn is animated.
	 */
	public void setAngle(HexTile previous) {
		if ((HexField.isOffset(tile.y) && tile.x==previous.x) || tile.x > previous.x) {
			targetAngle = RG.drillAngle;
		} else {
			targetAngle = -RG.drillAngle;
		}
		angle = targetAngle;
	}

	public float getProgress() {
		return progress;
	}
}
