/*
 * Draws one drill shaft segment that runs from the tile's incoming direction to its outgoing
 * direction. The segment appears after a delay derived from the head's delay and this segment's
 * step count. Its texture scrolls with the drill head's animation clock. A straight segment is one
 * rotated sprite. A bend is drawn as an incoming half, then the outgoing half once the delay has
 * run out, with a joint sprite on top. The same drawing is reused in black, offset, for the shadow
 * pass.
 */
package de.obterel.wordrig.rendering.tiles;

import com.badlogic.gdx.graphics.g2d.Sprite;

import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.DrillTile;

public class DrillTileRenderer extends HexTileRenderer {
	/**
	 * Side-length factor for the shaft sprite, about 0.901 of a tile.
	 */
	public static float TILELENGTH = (float) Math.sqrt(0.8125);
	/**
	 * Seconds left before the segment is fully shown; it counts down during render.
	 */
	float delay;
	/**
	 * texV and deltaV are the first shaft sprite's starting V and V span. They are shared by all
	 * segments and filled by the first constructor.
	 */
	private static float texV;
	private static float deltaV;
	
	public DrillTileRenderer(DrillTile tile) {
		super(tile);
		// Sprites are loaded once and cached globally; later segments reuse them along with texV
		// and deltaV.
		if (RG.g.drillSprites == null) {
			RG.g.drillSprites = WordRig.wr.atlas.createSprites("shaft/shaft");
			Sprite s = RG.g.drillSprites.first();
			texV = s.getV();
			deltaV = s.getV2() - texV;
		}
	}

	@Override
	public void setDelay(int lowestY) {
		DrillTile tile = ((DrillTile) this.tile);
		// Dividing by the tile speed turns steps into seconds: head delay 0 and steps 2 give 1.0 s.
		delay = tile.drillHead.renderer.getDelay() / TILESPEED + (( tile.steps + 0.5f) / TILESPEED);
	}
	
	@Override
	public void render(float x, float y, int pass) {
		if (pass == 0) {
			if (delay > 0) delay -= RG.deltaTime;
			// The segment stays hidden until less than 0.2 s of delay remains.
			if (delay >=0.2f) return;
			renderTint(x, y, 0, 1);
		}
	}
	
	/**
	 * Maps a direction to a sprite: 0 gives index 0, 1 gives index 2 and any other value gives
	 * index 1. Index 3 is the joint.
	 */
	private Sprite getSprite(int angle) {
		if (angle == 0) return RG.g.drillSprites.get(0);
		if (angle == 1) return RG.g.drillSprites.get(2);
		return RG.g.drillSprites.get(1);
	}

	private void renderTint(float x, float y, float offset, float color) {
		DrillTile dtile = (DrillTile) tile;
		// Scrolls V by 0.3 of the span per second of head progress and wraps it into 0..1; for
		// example, progress 2 shifts V by 0.6 deltaV.
		float baseV = (texV + ((DrillHeadRenderer) dtile.drillHead.renderer).getProgress() * 0.3f * deltaV)%1;
		float size = TILELENGTH * RG.tileSize;
		// A straight segment is drawn whole only once its delay has reached zero. Until then, even
		// a straight one takes the branch below and shows only its incoming part.
		if (dtile.inAngle == dtile.outAngle && delay <= 0) {
			Sprite sprite = getSprite(dtile.inAngle);
			sprite.setColor(color, color, color, 1f);
			sprite.setV(baseV);
			sprite.setV2(baseV+deltaV);
			sprite.setRotation(dtile.inAngle * RG.drillAngle);
			sprite.setOrigin(size * 0.5f, size * 0.5f);
			sprite.setBounds(x - (size - RG.tileSize) * 0.5f + offset, y - RG.tileSize - (size - RG.tileSize) * 0.5f - offset, size, size);
			sprite.draw(RG.batch);
		} else {
			// The joint appears a little before the outgoing half, once the delay drops to 0.08 s
			// or below.
			boolean renderJoint = (dtile.inAngle != dtile.outAngle && delay <= 0.08f);
			float length = 0.5f;
			// A vertical entry covers the full length; an angled entry covers half.
			if (dtile.inAngle==0) length = 1;
			Sprite sprite = getSprite(dtile.inAngle);
			sprite.setColor(color, color, color, 1f);
			sprite.setV(baseV);
			sprite.setV2(baseV + length * deltaV);
			sprite.setBounds(x - (size - RG.tileSize) * 0.5f + offset, y - RG.tileSize - (size - RG.tileSize) * 0.5f + size * 0.5f - offset, size, size * length);
			// Origin sits at the incoming half's bottom right, so the rotation pivots around the
			// tile centre line.
			sprite.setOrigin(size * length, 0.0f);
			sprite.setRotation(dtile.inAngle * RG.drillAngle);
			sprite.draw(RG.batch);
			if (delay <= 0) {
				sprite = getSprite(dtile.outAngle);
				sprite.setColor(color, color, color, 1f);
				sprite.setOrigin(size * 0.5f, size * 0.5f);
				sprite.setV(baseV + 0.5f * deltaV);
				sprite.setV2(baseV + deltaV);
				sprite.setRotation(dtile.outAngle * RG.drillAngle);
				sprite.setBounds(x - (size - RG.tileSize) * 0.5f + offset, y - RG.tileSize - (size - RG.tileSize) * 0.5f - offset, size, size * 0.5f);
				sprite.draw(RG.batch);
			}
			if (renderJoint) {
				sprite = RG.g.drillSprites.get(3);
				sprite.setColor(color, color, color, 1f);
				sprite.setBounds(x - (size - RG.tileSize) * 0.5f + offset, y - RG.tileSize - (size - RG.tileSize) * 0.5f - offset, size, size);
				sprite.draw(RG.batch);
			}
		}
	}
	
	@Override
	public void renderShadow(float cameraPos) {
		// A colour of 0 tints the shaft black. The shadow offset is added to x and subtracted from
		// y, so the shadow falls below and to the right.
		renderTint(getLeft(), getTop(cameraPos), RG.shadowOffset * 2, 0f);
	}
}
