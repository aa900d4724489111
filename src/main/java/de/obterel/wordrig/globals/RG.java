/*
 * Holds rendering state and helpers shared by the game's drawing code: static batch, shape
 * renderer, camera, font and shaders, plus per-instance sprites and buffers reached through the
 * static field g. World coordinates span 0..1 horizontally and 0..screenHeight vertically;
 * roundPixel, coordX and coordY convert between that space and pixels using w and h. The easing
 * helpers map a 0..1 progress value, which interp advances from deltaTime, onto animation curves.
 * The text, shader, overlay and frame-buffer helpers all work through the static batch,
 * shapeRenderer, font and fontShader, so these must be assigned before any helper runs.
 */
package de.obterel.wordrig.globals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;

import de.obterel.wordrig.rendering.BlurRenderer;
import de.obterel.wordrig.rendering.FontBatch;

import java.util.Stack;

public class RG {

    /**
     * Instance whose non-static sprite and frame-buffer fields are read by callers; static members
     * need no instance.
     */
    public static RG g;


    // resources
    public  static SpriteBatch batch;
    public  static ShapeRenderer shapeRenderer;
    public  static OrthographicCamera camera;
    public Sprite jewelSprite;
    public Sprite stoneSprite;
    public Sprite bombSprite;
    public Sprite arrowSprite;
    public Array<Sprite> drillSprites;
    public static Sprite hexagon;
    public static TextureRegion rectangle;
    public static BlurRenderer blurRenderer;
    public TextureRegion[] scaledSprites;
    public FrameBuffer scaledSpritesBuffer;
    public static ShaderProgram fontShader;
    public static ShaderProgram shineShader;
    /**
     * Factor in setFontSize's shader scale, so a value of 2 doubles the u_scale sent for every
     * font size.
     */
    public static float resolutionScale = 1f;
    public static BitmapFont font;

    /**
     * Values sent as u_weight to the font shader; the bold setting is the smaller number.
     */
    public static float FONTWEIGHT_BOLD = 0.10f;
    public static float FONTWEIGHT_NORMAL = 0.5f;

    /**
     * setFontSize divides these by FONTSIZE_LARGE, so HUGE gives a shader scale of 1.5 * 7 = 10.5
     * at resolutionScale 1.
     */
    public static float FONTSIZE_HUGE = 0.0046875f;     // 1.5f
    public static float FONTSIZE_LARGE = 0.003125f;     // 1.0f
    public static float FONTSIZE_MEDIUM = 0.001953125f; // 0.625f
    public static float FONTSIZE_SMALL = 0.0015625f;    // 0.5f
    public static float FONTSIZE_TINY = 0.0013671875f;  // 0.4375f


	public static float shadowOffset = 0.01f;
    // variables
	public static float screenHeight;
    /**
     * Frame step that interp multiplies by its rate to advance progress values.
     */
    public static  float deltaTime;
    public static  float time = 0f;
    public static Color warnColor;
    /**
     * Screen size in pixels, used by roundPixel, coordX and coordY.
     */
    public static int w;
    public static int h;
    public static boolean renderingRequested;

    // game constants
    public static FontBatch fontBatch = new FontBatch();
    /**
     * About 0.1333 of the screen width per tile.
     */
    public static float tileSize = 128f/960f;
	public static float marginLeft;

    public static float tileBorder = 0f;
    /**
     * Evaluated once at class load from tileBorder's initial value, so later changes to tileBorder
     * do not alter it.
     */
    public static float extraTileBorder = tileBorder + 0.02f;
    public FrameBuffer shadowBuffer;

    // transitions
    public static float roundPixel(float v) {
        // Snaps a width-unit value down to the pixel grid; with w = 1080, 0.5004 becomes 540.43
        // pixels, truncated to 540, giving 0.5.
        return (int) (v * w) / (float)w;
    }

	public static float HEADERSIZE = 0.12f;

    public static enum RampMode {
            LINEAR,
            EASE_OUT,
            EASE_BOTH
	};

    public static enum TextAlignment {
        LEFTTOP,
        CENTER,
        RIGHTBOTTOM
	};


    public static float mix(float prev, float next, float inter)
    {
        // Linear blend; mix(2, 4, 0.25) = 2 * 0.75 + 4 * 0.25 = 2.5.
        return prev * (1 - inter) + next * inter;
    }

    public static float interp(float prev, float factor)
    {
        // Progress stops at exactly 1, so callers can test for completion; e.g. 0.9 plus 0.016 *
        // 10 gives 1.06, clamped to 1.
        if (prev != 1f) {
            prev += deltaTime * factor;
            if (prev > 1f) prev = 1f;
        }
        return prev;
    }

    public static float interpEaseOutInverse(float value)
    {
        // Inverts interpEaseOut: interpEaseOut(0.5) = 0.75, and 1 - sqrt(0.25) = 0.5 recovers it.
        return 1 - (float)Math.sqrt(1-value);
    }

    public static float interpEaseOut(float value)
    {
        return 1 - (float)Math.pow(1 - value, 2);
    }

    public static float interpEaseIn(float value)
    {
        return  (float)Math.pow(value, 2);
    }

    public static float interpEaseBoth(float value)
    {
        float v2 = value*value;
        float v3 = v2*value;
        // Smoothstep curve 3v² - 2v³, flat at both ends; v = 0.25 gives 0.1875 - 0.03125 =
        // 0.15625, and v = 0.5 gives 0.5.
        return -2*v3+3*v2;
    }

    public static float ramp(RampMode rampMode, float value)
    {
        if (rampMode==RampMode.EASE_OUT)
            return interpEaseOut(value);
        else if (rampMode==RampMode.EASE_BOTH) {
            return RG.interpEaseBoth(value);
        }
        // LINEAR returns the value unchanged.
        return value;
    }

    public static float rampInverse(RampMode rampMode, float value)
    {
        // Only EASE_OUT has an inverse here; EASE_BOTH and LINEAR return the value unchanged.
        if (rampMode==RampMode.EASE_OUT)
            return interpEaseOutInverse(value);
        else return value;
    }


	// static spriteSheet rendering stuff
	public static float drillAngle = 90f - (float) (Math.atan2(0.75, 0.5) / Math.PI * 180);


    public static float clamp(float value)
    {
        if (value<0) return 0;
        if (value>1) return 1;
        return value;
    }

    public static void setFontSize(float size)
    {
        setFontSize(size, RG.FONTWEIGHT_NORMAL);
    }

    public static void setFontSize(float size, float blur)
    {
        RG.font.setScale(size);
        // Shader scale grows in proportion to the font scale: FONTSIZE_LARGE maps to 7,
        // FONTSIZE_SMALL to 3.5, both times resolutionScale.
        float f = (size*7f)/RG.FONTSIZE_LARGE * resolutionScale;
        RG.fontShader.setUniformf("u_scale", f);
        RG.fontShader.setUniformf("u_weight", blur);
    }

    public static void setDistanceShader(float spread)
    {
        setDistanceShader(spread, 0.5f);
    }

    public static void setDistanceShader(float spread, float weight)
    {
        // Puts fontShader on the batch before setting its uniforms, so sprites drawn afterwards
        // use the distance-field shader.
        RG.batch.setShader(fontShader);
        fontShader.setUniformf("u_scale", spread);
        fontShader.setUniformf("u_weight", weight);
    }

    /**
     * Pass-through vertex stage that forwards color and texture coordinates and projects positions
     * with u_projTrans; the one-argument loadShader and createShader pair it with a given fragment
     * shader.
     */
    private static String vertexShader =
            "attribute vec4 a_position;    \n" +
                    "attribute vec4 a_color;\n" +
                    "attribute vec2 a_texCoord0;\n" +
                    "uniform mat4 u_projTrans;\n" +
                    "varying vec4 v_color;" +
                    "varying vec2 v_texCoords;" +
                    "void main()                  \n" +
                    "{                            \n" +
                    "   v_color = a_color; \n" +
                    "   v_texCoords = a_texCoord0; \n" +
                    "   gl_Position =  u_projTrans * a_position;  \n" +
                    "}                            \n";


    /**
     * The first argument is the fragment shader file, the second the vertex shader file.
     */
    public static ShaderProgram loadShader(String name, String vertexName)
    {
        FileHandle handle = Gdx.files.internal(name);
        String shaderProg = handle.readString();
        handle = Gdx.files.internal(vertexName);
        String vertexProg = handle.readString();
        ShaderProgram result = new ShaderProgram(vertexProg, shaderProg);
        String log = result.getLog();
        // Compile errors are only logged, so callers receive the uncompiled program and must check
        // isCompiled themselves if needed.
        if (!result.isCompiled()) Gdx.app.error(name, log);
        return result;
    }

    public static ShaderProgram loadShader(String name) {
        FileHandle handle = Gdx.files.internal(name);
        String shaderProg = handle.readString();
        ShaderProgram result = new ShaderProgram(vertexShader, shaderProg );
        String log = result.getLog();
        if (!result.isCompiled()) Gdx.app.error(name, log);
        return result;
    }

   public static ShaderProgram createShader(String fragmentShader) {
        ShaderProgram result = new ShaderProgram(vertexShader, fragmentShader );
        String log = result.getLog();
        if (!result.isCompiled()) Gdx.app.error("Error in shader", log);
        return result;
    }

    public static void overlayColor(Color color) {
        // Blending is switched on so the color's alpha lets the scene show through the full-screen
        // rectangle.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        RG.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        RG.shapeRenderer.setColor(color);
        // Covers the whole world area, 1 wide and screenHeight tall.
        RG.shapeRenderer.rect(0f, 0f, 1f, RG.screenHeight);
        RG.shapeRenderer.end();
    }

    public static void drawText(String text, float x, float y, TextAlignment horizontal, TextAlignment vertical, BitmapFont font) {
        BitmapFont.TextBounds bnds = RG.font.getMultiLineBounds(text);
        float descent = RG.font.getDescent();
        // Alignment is measured from the text's bounds and the font's descent: CENTER shifts x
        // left by half the width, RIGHTBOTTOM by the full width, LEFTTOP leaves x unchanged.
        if (horizontal==TextAlignment.RIGHTBOTTOM) x -= bnds.width;
        else if (horizontal==TextAlignment.CENTER) x -= bnds.width / 2f;
        if (vertical==TextAlignment.RIGHTBOTTOM) y = y + bnds.height - descent;
        else if (vertical==TextAlignment.CENTER) y += (bnds.height-descent)/2f;
        else if (vertical==TextAlignment.LEFTTOP) y -= descent;
        font.draw(RG.batch, text, x, y);
    }

    public static void drawTextShadow(String text, float x, float y, TextAlignment horizontal, TextAlignment vertical, BitmapFont font) {
        drawTextShadow(text, x, y, horizontal, vertical, font, shadowOffset, 0.3f);
    }

    public static void drawTextShadow(String text, float x, float y, TextAlignment horizontal, TextAlignment vertical, BitmapFont font, float offset, float alpha) {
        BitmapFont.TextBounds bnds = RG.font.getMultiLineBounds(text);
        float descent = RG.font.getDescent();
        if (horizontal==TextAlignment.RIGHTBOTTOM) x -= bnds.width;
        else if (horizontal==TextAlignment.CENTER) x -= bnds.width / 2f;
        if (vertical==TextAlignment.RIGHTBOTTOM) y = y + bnds.height - descent;
        else if (vertical==TextAlignment.CENTER) y += (bnds.height-descent)/2f;
        else if (vertical==TextAlignment.LEFTTOP) y -= descent;
        // The shadow is drawn first in black at the given alpha, shifted right and down by offset,
        // then the saved color is restored and the text drawn on top.
        Color c = font.getColor();
        font.setColor(0,0,0, alpha);
        font.draw(RG.batch, text, x + offset, y - offset);
        font.setColor(c);
        font.draw(RG.batch, text, x, y);
    }

    public static float coordX(int screenX) {
        // Pixel column to width units, e.g. 540 of w = 1080 gives 0.5.
        return (float)screenX / w;
    }

    public static float coordY(int screenY) {
        // Flips y because pixel rows grow downward: row 0 maps to screenHeight and row h maps to
        // 0.
        return screenHeight * (1-(float)screenY / h);
    }

	static public void clear(float r, float g, float b) {
		clear(r,g,b,1);
	}

	static public void clear(float r, float g, float b, float a) {
		Gdx.gl.glClearColor(r, g, b, a);
		Gdx.gl.glClearDepthf(1f);
		// Clears depth to 1 along with color, so depth tests start fresh each frame.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
	}

    public static void requestRendering() {
        // The flag records the request alongside asking the framework for a new frame, for when
        // rendering is not continuous.
        RG.renderingRequested = true;
        Gdx.graphics.requestRendering();
    }

    public static void setBounds(Sprite s, float x, float y) {
        setBounds(s, x, y, true);
    }

    public static float getTileSize() { return getTileSize(true); }

    public static float getTileSize(boolean border) {
        float b = RG.tileBorder;
        if (border) {
            b += RG.extraTileBorder;
        }
        // With tileBorder 0 and extraTileBorder 0.02, the bordered size is tileSize * 1.02, about
        // 0.136.
        return RG.tileSize * (1f + b);
    }


    /**
     * adjust bounds. getTileSize() includes border.
     */
    public static void setBounds(Sprite s, float x, float y, boolean border) {
        float size = getTileSize(border);
        // Centers the enlarged square on the tile; y is the tile's top edge, hence the subtraction
        // of tileSize.
        s.setBounds(x - (size - RG.tileSize)*0.5f, y - RG.tileSize - (size-RG.tileSize)*0.5f, size, size);
    }


    /**
     * Nesting of active frame buffers, so ending an inner one rebinds the one beneath it.
     */
    static private Stack<FrameBuffer> fbStack = new Stack<FrameBuffer>();

    public static void beginFrameBuffer(FrameBuffer fb)
    {
        fbStack.push(fb);
        fb.begin();
    }

    public static void endFrameBuffer()
    {
        // Calls must pair with beginFrameBuffer; popping an empty stack throws
        // EmptyStackException.
        FrameBuffer fb = fbStack.pop();
        fb.end();
        if (!fbStack.isEmpty()) {
            fb = fbStack.peek();
            fb.begin();
        }
    }

    private static Color colorFromHex(String hex)
    {
        // Expects six hex digits RRGGBB with no prefix; a non-hex pair throws
        // NumberFormatException, and alpha is always 1.
        float r = Integer.parseInt(hex.substring(0,2), 16) / 255f;
        float g = Integer.parseInt(hex.substring(2,4), 16) / 255f;
        float b = Integer.parseInt(hex.substring(4,6), 16) / 255f;
        return new Color(r,g,b, 1);
    }

    private static Color mixColors(Color color1, Color color2, float mix)
    {
        return new Color(
                color1.r * (1f-mix) + color2.r * mix,
                color1.g * (1f-mix) + color2.g * mix,
                color1.b * (1f-mix) + color2.b * mix,
                1);
    }

    public static Color[] colorsFromHex(String hex1, String hex2)
    {
        Color color1 = colorFromHex(hex1);
        Color color2 = colorFromHex(hex2);
        Color[] result = new Color[10];
        for (int i=0; i<10; i++)
        {
            // The step divides by 7, so index 7 equals color2 exactly, and indices 8 and 9 use
            // factors above 1 and continue past it.
            float interp = i/7f;
            Color c = mixColors(color1, color2, interp);
            result[i] = c;
        }
        return result;
    }

    public static void drawFlipped(Texture t, float x, float y, float width, float height)
    {
        // A negative height drawn from the top edge flips the texture vertically within the same
        // rectangle.
        RG.batch.draw(t, x, y+height, width, -height);
    }

}
