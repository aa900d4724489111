/*
 * Draws a playable level and turns touch and key input into chain edits, word removal, saving and
 * exit. Each render() call advances the counting score and the camera, redraws a blurred shadow
 * buffer only on the first frame or after a frame with a still-animating tile, then draws drill,
 * tiles, text, flying particles and the header. After a level is won it also runs the oil fill,
 * the blurred backdrop behind the completed menu and the fades. Dragging builds a chain. A second
 * tap on the word or on a chained tile removes it, and removed tiles become particles through
 * removeField. Frames are requested only while something still moves.
 */
package de.obterel.wordrig.rendering;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import de.obterel.wordrig.HexField;
import de.obterel.wordrig.HexGrid;
import de.obterel.wordrig.Level;
import de.obterel.wordrig.LevelParameters;
import de.obterel.wordrig.Score;
import de.obterel.wordrig.StateMachine;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.core.ILevelRenderer;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.menu.CompletedMenu;
import de.obterel.wordrig.rendering.tiles.BombTileRenderer;
import de.obterel.wordrig.rendering.tiles.DrillHeadRenderer;
import de.obterel.wordrig.rendering.tiles.DrillTileRenderer;
import de.obterel.wordrig.rendering.tiles.DummyTileRenderer;
import de.obterel.wordrig.rendering.tiles.HexTileRenderer;
import de.obterel.wordrig.rendering.tiles.JewelTileRenderer;
import de.obterel.wordrig.rendering.tiles.LetterTileRenderer;
import de.obterel.wordrig.rendering.tiles.RainbowTileRenderer;
import de.obterel.wordrig.rendering.tiles.StoneTileRenderer;
import de.obterel.wordrig.state.GameStateLevel;
import de.obterel.wordrig.tiles.BombTile;
import de.obterel.wordrig.tiles.DrillHead;
import de.obterel.wordrig.tiles.DrillTile;
import de.obterel.wordrig.tiles.HexTile;
import de.obterel.wordrig.tiles.JewelTile;
import de.obterel.wordrig.tiles.LetterTile;
import de.obterel.wordrig.tiles.RainbowTile;
import de.obterel.wordrig.tiles.StoneTile;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class LevelRenderer extends Level implements InputProcessor, ILevelRenderer {
	
	/**
	 * renderGrid draws only drill tiles and drill heads in the DRILL pass, and every other tile in
	 * any other pass.
	 */
	private enum RenderPass {
		DRILL,
		TILES,
		STONES,
	};
	
	/**
	 * Cached text for the header, refreshed only through setScore and setMoves, so drawing never
	 * formats numbers.
	 */
	private String scoreStr;
	private String movesStr;
	
	public ChainRenderer chainRenderer;
	
	protected boolean drawHud;
	
	/**
	 * Set once a chain of three or more tiles is released; the next touchUp either removes that
	 * chain or cancels it.
	 */
	public boolean confirmWordState = false;
	private boolean levelCompleted = false;
	public float touchX;
	public float touchY;
	public float touchDownX;
	public float touchDownY;
	/**
	 * Once a drag in confirm state passes the distance threshold, later drags keep extending the
	 * chain without checking distance again; touchUp resets it.
	 */
	private boolean hasMoved = false;
	/**
	 * Overlay alpha from 0 to 1. While fadeMode is 1 it rises by 0.03 per frame, while it is -1 it
	 * falls by 0.03, and at 0 it stays unchanged.
	 */
	private float fade;
	private float blurFade;
	/**
	 * oilStart is the screen y of the oil's base. oilLevel starts at 0 and grows negative, and the
	 * black rectangle is drawn with height -oilLevel.
	 */
	private float oilStart, oilLevel;
	private boolean oilCompleted, blurRendered;
	private int fadeMode = 0;
	private Color fadeColor = new Color(Color.BLACK);
	private final Color COLOR_DARKRED = new Color(0.5f, 0, 0, 1);
	/**
	 * Set true at the start of each frame and cleared by renderGrid when any tile's interpolate()
	 * returns false; the prev field keeps the last frame's result.
	 */
	private boolean animationCompleted = false;
	private boolean prevAnimationCompleted = false;
	private boolean isFirstRender = true;
	
	private CompletedMenu completedMenu;
	private FrameBuffer blurBuffer;
	private TextureRegion blurBufferRg;
	
	private List<TileParticle> particles = new LinkedList<TileParticle>();
	
	private Score scoreObj;
	
	/**
	 * Inclusive row range that renderGrid draws, computed at the top of render().
	 */
	private int firstRenderY, lastRenderY;
	
	private void initialize() {
		grid.updateBorders();
		drawHud = true;
		
		chainRenderer = new ChainRenderer(this);
	}
	
	public LevelRenderer(LevelParameters p, int drillDepth, boolean useLegacyHash) {
		super(p, drillDepth, useLegacyHash);
		initialize();
	}
	
	public LevelRenderer(String storedLevel, boolean useLegacyHash) {
		super(storedLevel, useLegacyHash);
		initialize();
	}
	
	public LevelRenderer(GameStateLevel state) {
		super(state);
		initialize();
	}
	
	public void setDrawHud(boolean drawHud) {
		this.drawHud = drawHud;
	}
	
	/**
	 * Combines level hash, player id (empty when none) and "STATE"; keyUp and completed build the
	 * same key inline.
	 */
	public String getStateKey() {
		String pId = WordRig.wr.loginManager.getPlayerId();
		if(pId == null) pId = ""; 
		return getLevelHash() + pId + "STATE";
	}
	
	public String getStateString() {
		// A blank or whitespace-only stored value counts as no saved state.
		String stateStr = WordRig.wr.prefs.getString(getStateKey());
		if(stateStr != null && stateStr.trim().equals("")) return null;
		return stateStr;
	}
	
	@Override
	protected void setScore(int score) {
		super.setScore(score);
		scoreStr = Integer.toString(score);
	}
	
	@Override
	protected void setMoves(int moves) {
		super.setMoves(moves);
		movesStr = Integer.toString(moves);
	}
	
	@Override
	public <T extends HexTile> T newTile(T tile) {
		if(tile == null) return null;
		if(WordRig.wr.isHeadless) {
			tile.renderer = new DummyTileRenderer();
			return tile;
		}
		HexTileRenderer renderer;
		if(tile instanceof RainbowTile) {
			renderer = new RainbowTileRenderer((RainbowTile)tile, this);
		} else if(tile instanceof BombTile) {
			renderer = new BombTileRenderer((BombTile)tile, this);
		} else if(tile instanceof LetterTile) {
			renderer = new LetterTileRenderer((LetterTile)tile, this);
		} else if(tile instanceof DrillHead) {
			renderer = new DrillHeadRenderer((DrillHead)tile);
		} else if(tile instanceof DrillTile) {
			renderer = new DrillTileRenderer((DrillTile)tile);
		} else if(tile instanceof StoneTile) {
			renderer = new StoneTileRenderer((StoneTile)tile);
		} else if(tile instanceof JewelTile) {
			renderer = new JewelTileRenderer((JewelTile)tile);
		} else {
			renderer = new HexTileRenderer(tile);
		}
		tile.renderer = renderer;
		return tile;
	}
	
	@Override
	public HexGrid.ChainResult addToChain(HexField f) {
		if(f == null || f.tile == null) return null;
		HexGrid.ChainResult result = super.addToChain(f);
		if(result == HexGrid.ChainResult.ADDED) {
			chainRenderer.add(f.tile);
		} else if(result == HexGrid.ChainResult.REMOVED) {
			chainRenderer.removeLast();
		}
		return result;
	}
	
	/**
	 * Returns true when the drill head has reached the bottom after removal, which touchUp treats
	 * as completing the level.
	 */
	public boolean removeChain() {
		chainRenderer.clear(grid.removeChain(false));
		return grid.isDrillHeadBottom();
	}
	
	public void cancelChain() {
		grid.removeChain(true);
		chainRenderer.clear(null);
	}
	
	@Override
	public void removeField(HexField field, HexField parent) {
		HexTile t = field.tile;
		TileParticle p = new TileParticle();
		p.x = field.getLeft();
		p.y = field.getTop(this.cameraTop);
		if(parent != null) {
			float dx = p.x - parent.getLeft();
			float dy = p.y - parent.getTop(this.cameraTop);
			float l = (float)Math.sqrt(dx*dx + dy*dy);
			float speed = (0.5f + Globals.rand.nextFloat()*1.5f) / l;
			p.dx = dx * speed;
			p.dy = dy * speed;
		} else {
			float angle = Globals.rand.nextFloat()*2 * (float)Math.PI;
			float speed = Globals.rand.nextFloat() * 0.5f;
			p.dx = (float)Math.cos(angle)*speed;
			p.dy = (float)Math.sin(angle)*speed;
		}
		p.renderer = t.renderer;
		particles.add(p);
	}
	
	public void render(FrameBuffer target) {
		// Rows are spaced 0.75 tiles apart. With tileSize 0.1 and cameraTop -0.3, firstRenderY is
		// 0.3/0.075 - 1 = 3; one extra row on each side covers partly visible rows.
		firstRenderY = (int)(-cameraTop / (RG.tileSize * 0.75f)) - 1;
		lastRenderY = firstRenderY + (int)(RG.screenHeight / (RG.tileSize * 0.75f)) + 1;

		// Once the oil has filled, this frame is redirected into a new offscreen buffer so it can
		// be blurred afterwards. The region is flipped because frame buffer textures are stored
		// upside down.
		if(oilCompleted && blurBuffer == null) {
			blurBuffer = new FrameBuffer(Pixmap.Format.RGB888, RG.w, RG.h, false);
			blurBufferRg = new TextureRegion(blurBuffer.getColorBufferTexture());
			blurBufferRg.flip(false, true);
			RG.beginFrameBuffer(blurBuffer);
		}
		
		// The shown score climbs by one per frame toward play.score and keeps frames coming until
		// it catches up.
		if(this.score < this.play.score) {
			this.setScore(this.score + 1);
			RG.requestRendering();
		}
		
		// The camera follows the drill head but never goes above 0. A lower target is approached
		// by 0.3*deltaTime per frame, while a higher one is taken at once.
		float cameraTarget = Math.min(-grid.getDrillHeadPos()+RG.screenHeight/2, 0);
		if(cameraTarget < this.cameraTop) {
			this.cameraTop -= 0.3f*RG.deltaTime;
		} else {
			this.cameraTop = cameraTarget;
		}
		
		this.prevAnimationCompleted = this.animationCompleted;
		this.animationCompleted = true;
		
		// The shadow buffer is only rebuilt while animations run or on the very first frame,
		// because static tiles would give the same blurred shadow.
		if(!prevAnimationCompleted || isFirstRender) {
			RG.beginFrameBuffer(RG.g.shadowBuffer);
			RG.clear(1, 1, 1, 1);
			RG.batch.setShader(null);
			RG.batch.begin();
			
			this.renderGrid(RenderPass.DRILL, 0, true);
			this.renderGrid(RenderPass.TILES, 0, true);
			
			RG.batch.end();
			RG.endFrameBuffer();
		}

		if(target != null) {
			RG.beginFrameBuffer(target);
		}
		
		RG.clear(0.1f, 0.2f, 0.1f);

		if(!prevAnimationCompleted || isFirstRender) {
			RG.blurRenderer.renderBlurred(RG.g.shadowBuffer.getColorBufferTexture(), RG.g.shadowBuffer, 0.005f);
		}
		
		// Only an on-screen render uses up the first-frame shadow pass, so an offscreen render
		// does not.
		if(target == null) {
			isFirstRender = false;
		}
		
		RG.batch.setShader(null);
		RG.batch.begin();

		// DST_COLOR blending multiplies the shadow into the background at 0.2 alpha, and then
		// normal alpha blending is restored.
		RG.batch.setColor(1, 1, 1, 0.2f);
		RG.batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ONE_MINUS_SRC_ALPHA);
		RG.batch.enableBlending();
		RG.batch.draw(RG.g.shadowBuffer.getColorBufferTexture(), 0, 0, 1, RG.screenHeight);
		RG.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		RG.batch.setShader(RG.shineShader);
		RG.shineShader.setUniformf("u_screenHeight", RG.screenHeight);
		this.renderGrid(RenderPass.DRILL);
		
		// The oil starts rising only after animations have settled, at 0.2*deltaTime per frame,
		// until its top reaches the header, and then oilCompleted is set.
		if(levelCompleted && prevAnimationCompleted) {
			if(oilStart - oilLevel - this.cameraTop < RG.screenHeight - RG.HEADERSIZE) {
				oilLevel -= RG.deltaTime * 0.2f;
			} else {
				oilCompleted = true;
			}
			RG.batch.setColor(0, 0, 0, 1);
			RG.batch.draw(RG.rectangle, 0, oilStart - this.cameraTop, 0, 0, 1, -oilLevel, 1, 1, 0);
		}
		
		// Tiles are drawn in three passes, -1, 0 and 1; only pass 0 advances interpolation and
		// range checks.
		this.renderGrid(RenderPass.TILES, -1, false);
		this.renderGrid(RenderPass.TILES, 0, false);
		this.renderGrid(RenderPass.TILES, 1, false);
		
		this.renderText();		
		
		if(!particles.isEmpty()) {
			RG.requestRendering();
			RG.batch.setShader(null);
			// Particles go through render passes 0 to 3, with font size and shader set for passes
			// 2 and 3. Motion is applied once per frame, in pass 2, with gravity of -0.1 and
			// damping of 0.97. A particle is dropped once it falls below y 0.
			for(int pass = 0; pass <= 3; pass++) {
				if(pass == 2) {
					RG.batch.setShader(RG.fontShader);
					RG.setFontSize(RG.FONTSIZE_LARGE);
				} else if(pass == 3) {
					RG.setFontSize(RG.FONTSIZE_TINY);
				}
				ListIterator<TileParticle> i = particles.listIterator();
				while(i.hasNext()) {
					TileParticle p = i.next();
					p.renderer.render(p.x, p.y, pass);
					if(pass == 2) {
						p.x += p.dx * RG.deltaTime;
						p.y += p.dy * RG.deltaTime;
						p.dy -= 0.1f;
						p.dy *= 0.97f;
						if(p.y < 0) {
							i.remove();
						}
					}
				}
			}
			RG.batch.setShader(null);
		}
		
		// The header strip has score right-aligned at 0.75, moves at 0.95 and the best word at the
		// left edge, then the current chain.
		if(drawHud) {
			RG.batch.setColor(0.2f, 0.2f, 0.2f, 1);
			RG.batch.draw(RG.rectangle, 0, RG.screenHeight-RG.HEADERSIZE, 0, 0, 1, RG.HEADERSIZE, 1, 1, 0);
			RG.batch.setColor(0.18f, 0.18f, 0.18f, 1);
			RG.batch.draw(RG.rectangle, 0, RG.screenHeight-RG.HEADERSIZE, 0, 0, 1, 0.004f, 1, 1, 0);
			RG.batch.setShader(RG.fontShader);
			
			RG.font.setColor(1, 1, 1, 1);
			RG.setFontSize(RG.FONTSIZE_LARGE);

			BitmapFont.TextBounds bnds;
			bnds = RG.font.getBounds(scoreStr);
			RG.font.draw(RG.batch, scoreStr, 0.75f - bnds.width, RG.screenHeight);
			bnds = RG.font.getBounds(movesStr);
			RG.font.draw(RG.batch, movesStr, 0.95f - bnds.width, RG.screenHeight);
			
			RG.font.draw(RG.batch, this.play.bestWord, 0, RG.screenHeight);

			this.chainRenderer.render();
		}
		
		RG.batch.end();
		
		// Runs once, on the first frame after the oil filled: it darkens the captured frame,
		// closes the buffer and blurs it twice with two radii.
		if(oilCompleted && blurBuffer != null && !blurRendered) {
			fadeColor.set(0,0,0,0.2f);
			RG.overlayColor(fadeColor);
			RG.endFrameBuffer();
			RG.blurRenderer.renderBlurred(blurBufferRg, blurBuffer, 0.005f);
			RG.blurRenderer.renderBlurred(blurBufferRg, blurBuffer, 0.003f);
			blurRendered = true;
			blurFade = 0;
		}
		
		// Fades in the blurred backdrop toward full opacity, with the completed menu drawn over
		// it.
		if(blurBuffer != null) {
			blurFade = RG.interp(blurFade, 1.2f);
			RG.batch.setShader(null);
			RG.batch.begin();
			RG.batch.setColor(1, 1, 1, blurFade);
			RG.batch.draw(blurBufferRg, 0, 0, 1, RG.screenHeight);
			RG.batch.end();
			
			completedMenu.render();
		}
		
		if(fade != 0) {
			fadeColor.a = fade;
			RG.overlayColor(fadeColor);
		}
		// When a fade-out finishes, a completed level reports scoreObj; without one (out of moves)
		// the current level is started again.
		if(fadeMode == 1) {
			if(fade < 1) fade += 0.03f;
			if(fade >= 1) {
				fade = 1;
				fadeMode = 0;
				if(scoreObj != null) {
					WordRig.wr.levelCompleted(scoreObj);
				} else {
					WordRig.wr.newLevel(WordRig.wr.currentLevel);
				}
			}
		} else if(fadeMode == -1) {
			if(fade > 0) fade -= 0.03f;
			if(fade <= 0) {
				fade = 0;
				fadeMode = 0;
			}
		}
		
		// Asks for another frame only while oil, chain, fade, animation, backdrop creation or the
		// backdrop fade is still in progress.
		if((levelCompleted && !oilCompleted)
		|| !grid.isChainEmpty() || fadeMode != 0
		|| !animationCompleted
		|| (oilCompleted && blurBuffer == null)
		|| (blurBuffer != null && blurFade < 1)) {
			RG.requestRendering();
		}
	}

	private void renderGrid(RenderPass renderPass) {
		renderGrid(renderPass, 0, false);
	}
	
	/**
	 * Rows outside the visible range are skipped. In pass 0 a tile is in range when dy > -1 and
	 * the squared distance is below 16. Example: a tile two rows below in the same column of an
	 * even-offset row has dy 1.5 and dist 2.25, so it is in range. Odd rows shift dx by half a
	 * tile.
	 */
	private void renderGrid(RenderPass renderPass, final int pass, final boolean renderShadow) {
		int y = 0;
		float drillHeadX = grid.drillHead.x;
		if(HexField.isOffset(grid.drillHead.y)) drillHeadX += 0.5f;
		for(HexField[] row: grid.fields) {
			if(y < firstRenderY || y > lastRenderY) {
				y++;
				continue;
			}
			for(int x = 0; x < grid.width; x++) {
				HexTile f = row[x].tile;
				if(f == null) continue;
				boolean isDrill = (f instanceof DrillTile || f instanceof DrillHead);
				if(renderPass == RenderPass.DRILL && !isDrill) continue;
				if(renderPass != RenderPass.DRILL && isDrill) continue;
				
				if(renderShadow) {
					f.renderer.renderShadow(cameraTop);
				} else {
					if(pass == 0) {
						if(!f.renderer.interpolate()) {
							animationCompleted = false;
						}
						float dx = x - drillHeadX;
						if(HexField.isOffset(y)) {
							dx += 0.5f;
						}
						float dy = (y - grid.drillHead.y) * 0.75f;
						float dist = dx*dx + dy*dy;
						f.isInRange = (dy > -1 && dist < 16); 
					}
					
					f.renderer.render(cameraTop, pass);
				}
			}
			y++;
		}
	}
	
	private void renderText() {
		int pass;
		RG.batch.setShader(RG.fontShader);
		// The batch is flushed before the tiny font size applies, so that queued large glyphs are
		// drawn first.
		for(pass = 2; pass <= 3; pass++) {
			if(pass == 2) { // large text
				RG.setFontSize(RG.FONTSIZE_LARGE);
			} else if(pass == 3) { // tiny text
				RG.batch.flush();
				RG.setFontSize(RG.FONTSIZE_TINY);
				RG.font.setColor(0.2f, 0.2f, 0.2f, 0.3f);
			}
			// Walks every row and column, not just the visible rows.
			for(int y = 0; y < tilesY; y++) {
				for(int x = 0; x < tilesX; x++) {
					HexTile f = grid.getField(x, y).tile;
					if(f == null) continue;
					boolean isDrill = (f instanceof DrillTile || f instanceof DrillHead);
					if(isDrill) continue;
					f.renderer.render(cameraTop, pass);
				}
			}
		}
		RG.batch.setShader(null);
	}
	
	/**
	 * Frees the frame buffer of the finished level's blurred last frame.
	 */
	public void dispose() {
		if(blurBuffer != null) blurBuffer.dispose();
	}

	/**
	 * Hands input to the completed menu. The oil base sits 1.5 rows below the deepest hole,
	 * converted to screen y under the header.
	 */
	public void levelCompleted() {
		completedMenu = new CompletedMenu(isTutorial);
		Gdx.input.setInputProcessor(completedMenu);
		blurFade = 0;
		completedMenu.setScores(play, moves, movesMade);
		levelCompleted = true;
		this.oilLevel = 0;
		this.oilStart = RG.screenHeight - (this.grid.getDeepestHole() + 1.5f) * RG.tileSize * 0.75f - RG.HEADERSIZE;
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer,
			int button) {
		// Only the first pointer counts, and all touches are ignored during a fade.
		if(pointer != 0 || fadeMode != 0) return false;
		convertCoordinates(screenX, screenY);
		touchDownX = touchX;
		touchDownY = touchY;
		return true;
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if(pointer != 0 || fadeMode != 0) return false;
		hasMoved = false;
		if(confirmWordState) {
			convertCoordinates(screenX, screenY);
			
			boolean wordClicked = false;
			if(chainRenderer.wordClicked(touchX, touchY)) {
				wordClicked = true;
			} else {
				HexField f = grid.convertTouch(touchX, touchY, true);
				if(f != null && f.tile != null && f.tile.isChained) {
					wordClicked = true;
				}
			}
			
			if(wordClicked) {
				// Removal waits until animations have settled; an early tap is ignored but still
				// leaves confirm state. With zero moves left, a dark red fade-out follows and then
				// the level restarts.
				if(prevAnimationCompleted) { 
					if(removeChain()) {
						this.levelCompleted();
					} else if(moves == 0) {
						fadeColor = COLOR_DARKRED;
						fadeOut();
					}
				}
			} else {
				cancelChain();
			}
			confirmWordState = false;
		} else {
			// Chains shorter than three tiles are discarded on release.
			if(grid.getChainLength() < 3) {
				cancelChain();
			} else {
				confirmWordState = true;
			}
		}
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if(pointer != 0 || fadeMode != 0) return false;
		convertCoordinates(screenX, screenY);
		float dx = touchX - touchDownX;
		float dy = touchY - touchDownY;
		// In confirm state the finger must move more than sqrt(0.1), about 0.32 tiles, before a
		// new chain starts. Example: tileSize 0.1 gives a squared threshold of 0.001.
		if(!confirmWordState || hasMoved || dx*dx + dy*dy > RG.tileSize*RG.tileSize*0.1f) {
			hasMoved = true;
			if(confirmWordState) {
				this.cancelChain();
				confirmWordState = false;
			}
			HexField f = grid.convertTouch(touchX, touchY, false);
			this.addToChain(f);
			return true;
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}
	
	@Override
	public boolean keyUp(int keycode) {
		if(WordRig.wr.screenRecorder != null
			&& WordRig.wr.screenRecorder.handleKey(keycode)) {
			return true;
		}
		if(keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			// Progress is saved under the state key only for resumable levels with at least one
			// move made.
			if(isResumable() && movesMade > 0) {
				GameStateLevel state = getState();
				String stateStr = state.toString();
				String playerId = WordRig.wr.loginManager.getPlayerId();
				if(playerId == null) playerId = "";
				WordRig.wr.prefs.putString(this.getLevelHash()+playerId+"STATE", stateStr);
				WordRig.wr.prefs.flush();
			}
			WordRig.wr.state.changeState(StateMachine.State.MENU);
			return true;
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	public void convertCoordinates(float screenX, float screenY) {
		// Both axes are divided by the width, so x runs from 0 to 1 and y counts up from the
		// bottom in width units.
		this.touchX = screenX / RG.w;
		this.touchY = RG.screenHeight - (screenY / RG.w);
	}
	
	public void fadeOut() {
		fade = 0;
		fadeMode = 1;
	}
	public void fadeIn() {
		fade = 1;
		fadeMode = -1;
	}
	
	/**
	 * Deletes the saved state, prefers the logged-in player's name, builds the Score and fades
	 * out; the score is reported when the fade ends.
	 */
	public void completed(String name) {
		String playerId = WordRig.wr.loginManager.getPlayerId();
		if(playerId == null) playerId = ""; 
		WordRig.wr.prefs.remove(getLevelHash() + playerId + "STATE");
		if(WordRig.wr.loginManager.isLoggedIn()) name = WordRig.wr.loginManager.getPlayerName();
		scoreObj = new Score(play.score, name, WordRig.wr.loginManager.getPlayerId(), play.bestWord, getLevelHash(), WordRig.wr.currentLevel);
		fadeOut();
	}
	
	public float getFieldScreenX(HexTile tile) {
		float rx = tile.x;
		if(HexField.isOffset(tile.y)) rx += 0.5f;
		return this.getFieldScreenX(rx);
	}
	
	public float getFieldScreenX(float rx) {
		return rx * RG.tileSize;
	}
	
	public float getFieldScreenY(HexTile tile) {
		return this.getFieldScreenY(tile.y);
	}
	
	public float getFieldScreenY(float y) {
		// Row y is centred half a row below its top, under the header, shifted by cameraTop.
		// Example: y 0, tileSize 0.1 and cameraTop 0 give screenHeight - (HEADERSIZE + 0.0375).
		return RG.screenHeight - (y * RG.tileSize*0.75f + RG.HEADERSIZE - this.cameraTop + (RG.tileSize*0.5f)*0.75f);
	}
}
