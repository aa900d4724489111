/*
 * Plays an animated intro: a line drawing built from dots, lines and circles, over a row of
 * coloured rectangles that sweep in behind it. The constructor picks the colours, puts the sprites
 * and circle renderer in static fields, builds nested Sequence timelines and sets up a camera
 * sized to the drawing. Each frame, render advances one clock and passes it to both timelines. The
 * owner polls isCompleted, which turns true when the drawing's timeline finishes, on any touch, or
 * after complete(), and is never reset.
 */
package de.obterel.wordrig.logo;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Disposable;

import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.globals.RG;

public class Logo implements InputProcessor, Disposable {
	
	/**
	 * Drawing timeline: it wraps the glyph sequence with an ease-in-out ramp and runs it at five
	 * times real speed.
	 */
	private Sequence logo;		
	private Sequence background;
	/**
	 * Seconds since construction, summed from frame deltas; both timelines are rendered at this
	 * same time.
	 */
	private float time;
	
	/**
	 * Static, so constructing another Logo replaces the sprites and circle renderer that the
	 * previous one set.
	 */
	public static Sprite dot;
	public static Sprite line;
	
	public static CircleRenderer circleRenderer;
	private Camera cam;
	
	/**
	 * Width of the drawing in its own units; the camera adds PADDING to it, split evenly on both
	 * sides.
	 */
	private final float LOGOWIDTH = 117.891f;		
	public static float LOGOSCREENWIDTH;
	public static float LOGOSCREENHEIGHT;
	private final float PADDING = 40;
	
	private boolean completed = false;
	
	private Color[] colors;
	
	// Colour pairs; one pair is picked at random for the background rectangles
	private String[] baseColors = new String[] 
			{
		      "dff0aa", "182662",
		      "ffaba7", "787dc2",
		      "567EBC", "32B8A1",
		      "CC90F0", "2D407B",
		      "951A39", "D9A35B",
		      "FFD947", "C4FF93",
		      "DD1F5D", "317791",
		      "7AD049", "22400A",
		      "F3DA97", "3F799F",
		      "680E06", "E4CF9A",
		      "714E6C", "DC4A71",
		      "4ECDC4", "C7F464",
		      "556270", "FF6B6B",
		      "FFCD57", "D7E8D5",
		      "F2771F", "4A2104",
		      "705980", "F76D52",
		      "273B5A", "D1802B",
		      "F8B195", "C06C84",
		      "6C5B7B", "355C7D",
			};
	
	public static final float LINEWIDTH = 2.9f;
	
	public Logo() {
				
		// Pairs are stored flat, so pair i is entries 2i and 2i+1; the coin flip decides which
		// colour of the pair is passed first. The result must hold at least ten colours for the
		// rectangles below.
		int colorIndex = Globals.rand.nextInt(baseColors.length / 2);
		if (Globals.rand.nextBoolean()) {
			colors = RG.colorsFromHex(baseColors[colorIndex * 2], baseColors[colorIndex * 2 + 1]);
		} else {
			colors = RG.colorsFromHex(baseColors[colorIndex * 2 + 1], baseColors[colorIndex * 2]);
		}
		
		
		// The asset manager must already have loaded these textures; linear filtering smooths the
		// sprites when they are scaled.
		Texture tex = WordRig.wr.assetManager.get("data/dot-df.png", Texture.class);
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		dot = new Sprite(tex);
		dot.setColor(0f, 0f, 0f, 1f);
		
		tex = WordRig.wr.assetManager.get("data/line-df.png", Texture.class);
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		line = new Sprite(tex);
		line.setColor(0f, 0f, 0f, 1f);
		
		tex = WordRig.wr.assetManager.get("data/circle-df.png", Texture.class);
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);		
		circleRenderer = new CircleRenderer(tex);
		circleRenderer.setColor(0f, 0f, 0f, 1f);
		
		Sequence bgSeq = new Sequence(RG.RampMode.EASE_OUT, 1f);
		
		Sequence logoSeq = new Sequence(RG.RampMode.EASE_OUT, 1f);
		Sequence headSeq = new Sequence();
		headSeq.addItem(new Dot(0,0), 0);
		headSeq.appendItem(new Line(0,0,19.631f));
		headSeq.appendItem(new Circle(0, 8.171f, (float)Math.PI, (float)-Math.PI));
		
		// Each appendItemRelative starts the next piece partway through the one added before it:
		// 13/20 means it starts once the previous item's ramped progress reaches 0.65.
		logoSeq.addItem(headSeq, 1f);
		
		Animatable firstCircle = new Circle(16.956f, 8.171f, (float)-Math.PI, (float)Math.PI);
		logoSeq.appendItemRelative(firstCircle, 13f / 20f);
		
		Sequence dot1Seq = new Sequence();
		dot1Seq.addItem(new Dot(33.912f, 8.113f), 1);
		dot1Seq.appendItem(new Line(33.912f, 8.113f, 19.883f));		
		logoSeq.appendItemRelative(dot1Seq, 0.5f);
		
		Animatable secondCircle = new Circle(33.945f, 8.171f, (float)Math.PI, 1.0297443f);
		
		logoSeq.appendItemRelative(secondCircle, 16f / 20f);
		
		Animatable thirdCircle = new Circle(42.829f, 8.171f, 2.1118484f, 8.395034f );
		logoSeq.appendItem(thirdCircle);
		
		Sequence dot2Seq = new Sequence();
		dot2Seq.addItem(new Dot(59.785f, 8.113f), 0);
		dot2Seq.appendItem(new Line(59.785f, 8.113f, 19.883f));		
		logoSeq.appendItemRelative(dot2Seq, 0.5f);
		
		Sequence nSeq = new Sequence();
		nSeq.addItem(new Circle(59.782f, 8.171f, (float)Math.PI, 0f),0);
		nSeq.appendItem(new Line(76.729f, 8.171f, 11.4f, true));
		logoSeq.appendItemRelative(nSeq, 16f / 20f);
		
		Animatable oCircle = new Circle(76.729f, 8.171f, (float)-Math.PI, (float)Math.PI);
		logoSeq.appendItemRelative(oCircle, 16f / 20f);
		
		Sequence iSeq = new Sequence(); 
		iSeq.addItem(new Dot(95.86f, 8.171f), 0f);
		iSeq.appendItem(new Line(95.86f, 8.171f, 19.868f));
		logoSeq.appendItemRelative(iSeq, 0.5f);		
		logoSeq.appendItemRelative(new Dot(95.86f, 29.627f), 0.9f);
		
		Sequence dSeq = new Sequence();
		dSeq.addItem(new Dot(98.035f, 16.649f), 0);
		dSeq.appendItem(new Circle(98.035f, 8.171f, (float)-Math.PI, (float)Math.PI));
		logoSeq.appendItemRelative(dSeq, 0.5f);
		logoSeq.appendItemRelative(new Line(114.99f, 16.376f, 19.750f), 0.9f);
		
		// Both values scale with the glyph timeline: if it is 10 long, the rectangles start 0.6
		// apart, from 0 to 5.4, and each gets 2.1 as its third argument, so later ones begin while
		// earlier ones still run.
		float len = logoSeq.getLength() / 10f * 0.6f; 
		float rlen = logoSeq.getLength() / 10f * 2.1f; 
		
		// Each x equals the previous x plus the previous second value, so the rectangles chain
		// from -20 to LOGOWIDTH + PADDING = 157.891, past the camera's view from -20 to 137.891.
		bgSeq.addItem(new LogoRectangle(-20, 20, rlen, colors[0]), len * 0);
		bgSeq.addItem(new LogoRectangle(0f, 18.387f, rlen, colors[1]), len * 1);
		bgSeq.addItem(new LogoRectangle(18.387f, 17.003f, rlen, colors[2]), len * 2);
		bgSeq.addItem(new LogoRectangle(35.390f, 12.539f, rlen, colors[3]), len * 3);
		bgSeq.addItem(new LogoRectangle(47.929f, 13.431f, rlen, colors[4]), len * 4);
		bgSeq.addItem(new LogoRectangle(61.360f, 16.824f, rlen, colors[5]), len * 5);
		bgSeq.addItem(new LogoRectangle(78.184f, 16.110f, rlen, colors[6]), len * 6);
		bgSeq.addItem(new LogoRectangle(94.294f, 5.931f, rlen, colors[7]), len * 7);
		bgSeq.addItem(new LogoRectangle(100.225f, 17.717f, rlen, colors[8]), len * 8);
		bgSeq.addItem(new LogoRectangle(117.942f, LOGOWIDTH + PADDING - 117.942f, rlen, colors[9]), len * 9);
		
		
		
		float speed = 1f;
		// A speed of 5 makes sequence time run at 5 units per real second, so a glyph timeline 10
		// long plays in 2 seconds.
		logo = new Sequence(RG.RampMode.EASE_BOTH, 5f * speed);
		logo.addItem(logoSeq, 0);
		
		background = new Sequence(RG.RampMode.LINEAR ,5f * speed);
		background.addItem(bgSeq, 0);
		
		time = 0f;
		// Equals LOGOWIDTH + PADDING; the height is the width scaled by RG.screenHeight, so the
		// view has the same proportion as RG.screenHeight to 1.
		LOGOSCREENWIDTH = 157.891f;
		LOGOSCREENHEIGHT = RG.screenHeight * LOGOSCREENWIDTH;
		
		cam = new OrthographicCamera(LOGOSCREENWIDTH, LOGOSCREENHEIGHT);
		// Centring on half the drawing's width leaves 20 units of margin on either side.
		cam.position.x = LOGOWIDTH / 2;
		cam.position.y = 0f;
		cam.update();
		
	}
	
	public void render() {
		time += RG.deltaTime;
		RG.clear(0, 0, 0);
		RG.batch.setProjectionMatrix(cam.combined);
		
		circleRenderer.setMatrix(cam.combined);		
		
		RG.batch.begin();
		// Rectangles draw in their own batch pass, passing pass 0, before any glyph, so the glyphs
		// cover them.
		background.render(time, 0);
		RG.batch.end();
		// Pass 0 draws circles with the circle renderer, pass 1 draws sprites with the batch
		for (int pass = 0; pass < 2; ++pass) {
			if (pass == 0) {
				circleRenderer.begin();
				RG.setDistanceShader(1.5f * RG.resolutionScale);
			} else if (pass == 1) {
				// The circle renderer is ended before the batch begins, so only one of the two is
				// open at a time.
				circleRenderer.end();
				RG.batch.begin();
				RG.setDistanceShader(1.5f * RG.resolutionScale);
			}
			// The whole drawing timeline is walked once per pass with the same time.
			logo.render(time, pass);	
		}	
				
		RG.batch.end();	
		// Restores the shared batch's default camera and shader for the rest of the game's
		// drawing.
		RG.batch.setProjectionMatrix(RG.camera.combined);
		RG.batch.setShader(null);
		
		// Follows the wrapper sequence, which flags itself once its scaled time reaches its
		// length.
		if (logo.isCompleted()) {
			completed = true;
		}
		RG.requestRendering();
	}
	
	public void complete() {
		completed = true;
	}
	
	public boolean isCompleted() {
		return completed;
	}
	
	@Override
	public void dispose() {
		// Only the circle renderer is released here; the textures belong to the asset manager.
		// Nulling the static field drops the shared reference.
		circleRenderer.dispose();
		circleRenderer = null;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Any touch skips the intro and consumes the event.
		this.completed = true;
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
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
	
}
