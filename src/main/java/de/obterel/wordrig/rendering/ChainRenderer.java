/*
 * Shows the letters picked from tiles as a chain centred below the header, and animates each
 * letter flying from its tile to its slot. clear() turns the current chain into a ghost word that
 * fades out, moving up in green when a best word is given or down in red otherwise. add,
 * removeLast and clear only set new animation targets. render, called each frame, advances every
 * interpolation and keeps requesting frames until all have settled. X values are fractions of the
 * screen width, where 0.5 is the centre.
 */
package de.obterel.wordrig.rendering;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.rendering.tiles.LetterTileRenderer;
import de.obterel.wordrig.tiles.HexTile;
import de.obterel.wordrig.tiles.LetterTile;

import java.util.ArrayList;
import java.util.List;

public class ChainRenderer {

	public class ChainElement {
		public String letter;
		public float offset; //X offset of this element within the chain
		public float startX;
		public float startY;
		public float interp = 0f;
	}

	/**
	 * Width of the whole chain string in the large font. It is also the X offset given to the next
	 * added letter.
	 */
	private float width = 0f; //measured so far
	private float height;

	private float cX; //current X
	private float endX; //target X the chain is animated to
	private float startX; //X the offset is animated from

	private float prevInterp; //interpolation of word fading up
	private float interp; //offset chain x interpolation
	private boolean prevValid; //whether prevChain was a valid word

	private List<ChainElement> chain = new ArrayList<ChainElement>();
	private String chainStr;
	private String prevChain = null; //we render a "ghost image" of the previous chain after clear()

	private float prevX; //X of the previous chain

	private LevelRenderer level;
	private StringBuilder chainString = new StringBuilder();


	public ChainRenderer(LevelRenderer level) {
		// With the chain still empty, this only resets positions to the centre. That is why level
		// can be assigned afterwards.
		this.clear(null);
		this.level = level;
	}

	public void add(HexTile tile) {
		if (!(tile instanceof LetterTile)) return;

		LetterTile t = (LetterTile)tile;
		LetterTileRenderer ren = (LetterTileRenderer)t.renderer;

		String letter;

		// A '.' tile is shown as an underscore.
		if (t.letter == '.') letter = "_";
		else letter = ren.letterStr;

		ChainElement e = new ChainElement();

		e.letter = letter;
		// The offset is the chain width before this letter. For example, after "AB" measures 0.1,
		// the next letter sits 0.1 right of the chain's left edge.
		e.offset = width;
		e.startX = ren.getLeft() + ren.getLetterOffsetX();
		e.startY = ren.getTop(level.cameraTop) + ren.getLetterOffsetY();

		chainStr += letter;

		RG.font.setScale(RG.FONTSIZE_LARGE);
		BitmapFont.TextBounds b = RG.font.getBounds(chainStr);

		width = b.width;
		height = b.height;

		chain.add(e);

		// The slide restarts from the current X toward a centred left edge. For example, a width
		// of 0.3 gives endX = 0.5 - 0.15 = 0.35.
		interp = 0f;
		startX = cX;
		endX = 0.5f - width / 2f;
	}

	public void removeLast() {
		// The chain must not be empty, since remove(-1) on an empty list throws.
		ChainElement current = chain.remove(chain.size() - 1);
		chainStr = chainStr.substring(0,chainStr.length() - 1);

		// The removed letter's offset equals the width of the letters before it, so no remeasuring
		// is needed.
		width = current.offset;

		interp = 0f;
		startX = cX;
		endX = 0.5f - width / 2f;
	}

	public void clear(String bestWord) {
		RG.requestRendering();
		// The ghost is replaced only when there is a chain to clear. A null bestWord marks the
		// chain invalid and keeps the typed letters; otherwise the upper-cased best word is shown.
		if (!chain.isEmpty()) {
			if (bestWord == null) {
				chainString.setLength(0);

				for (ChainElement e : chain)
					chainString.append(e.letter);

				prevChain = chainString.toString();
				prevValid = false;
			} else {
				//valid
				prevChain = bestWord.toUpperCase();
				prevValid = true;
			}
			prevX = cX;
			prevInterp = 0f;
		}
		width = 0f;
		startX = 0.5f;
		endX = 0.5f;
		cX = 0.5f;
		chain.clear();
		chainStr = "";
	}

	public void render() {
		// Blends the start and end X by the slide progress, from startX at 0 to endX at 1.
		cX = endX*interp + startX*(1f - interp);
		float targetY = RG.screenHeight - RG.HEADERSIZE;
		// The ghost moves from the header line either up to screenHeight (valid) or down by one
		// more header height (invalid). Its colour blends from white to green (valid) or red
		// (invalid) as prevInterp grows.
		float prevTargetY = (prevValid)?RG.screenHeight:RG.screenHeight - RG.HEADERSIZE * 2f;

		float prevR = (1f-prevInterp) + prevInterp * ((prevValid)?0f:1f);
		float prevG = (1f-prevInterp) + prevInterp * ((prevValid)?1f:0f);
		float prevB = (1f-prevInterp) + prevInterp * ((prevValid)?0f:0f);
		float prevY = (1f - prevInterp)*targetY + prevInterp * prevTargetY;

		// Pass 0 draws a bold, translucent black copy shifted by 0.008 as a shadow. Pass 1 draws
		// the normal text over it. The flush makes queued glyphs render before the font changes.
		for (int pass = 0;pass<2;pass++) {
			RG.batch.flush();
			if (pass == 0)
				RG.setFontSize(RG.FONTSIZE_LARGE,RG.FONTWEIGHT_BOLD);
			else
				RG.setFontSize(RG.FONTSIZE_LARGE);

			if (pass == 1) RG.font.setColor(1f, 1f, 1f, 1f);

			float offset = (pass==0)?0.008f:0f;

			for (ChainElement e : chain) {
				float targetX = cX + e.offset;

				float interp = RG.interpEaseOut(e.interp);

				if (pass == 0) RG.font.setColor(0f, 0f, 0f, interp*0.7f);
				// Each letter blends from its tile position to its slot under the header, using an
				// eased progress.
				RG.font.draw(RG.batch,e.letter,targetX*interp+e.startX*(1f-interp)+offset,targetY*interp+e.startY*(1f-interp)-offset);

				// Progress is advanced only in pass 0, so it moves once per frame.
				if (pass == 0) e.interp = RG.interp(e.interp,3f);
			}

			//draw previous word fading out, green if valid, red if invalid
			if (prevChain != null) {
				float interp = prevInterp;
				if (pass == 0)
					RG.font.setColor(0f, 0f, 0f, (1f-interp)*0.7f);
				else RG.font.setColor(prevR, prevG, prevB, (1f-interp)*1f);
				RG.font.draw(RG.batch,prevChain,prevX+offset,prevY-offset);
				// The ghost's fade uses rate 0.4 for a valid word and 2 for an invalid one.
				if (pass == 0) prevInterp = RG.interp(prevInterp,(prevValid)?0.4f:2f);
			}
		}

		interp = RG.interp(interp,3f);
		// Another frame is requested only while the chain slide or the ghost fade is unfinished.
		if (interp < 1 || (prevChain != null && prevInterp < 1)) RG.requestRendering();
	}

	public boolean wordClicked(float touchX, float touchY) {
		if (chain.isEmpty()) return false;

		// The hit test uses endX, the settled position, and a band one text height tall just below
		// the header line.
		if (touchX >= endX && touchX <= endX + width) {
			if (touchY >= RG.screenHeight - RG.HEADERSIZE - height &&
					touchY <= RG.screenHeight - RG.HEADERSIZE) return true;
			else return false;
		} else return false;
	}


}
