/*
 * Blurs a texture in two passes with one blur shader. The first pass draws the input with
 * horizontal steps into a private, scaled-down frame buffer. The second pass draws that buffer
 * with vertical steps into the target buffer, or into whatever is currently bound when the target
 * is null.
 */
package de.obterel.wordrig.rendering;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import de.obterel.wordrig.globals.RG;

public class BlurRenderer {

	private FrameBuffer fb = BlurRenderer.createBlurBuffer();
	private ShaderProgram blurShader = RG.loadShader("data/blurShader.glsl");

	/**
	 * Fraction of RG.w by RG.h used for blur buffers. Each instance's fb reads it when the
	 * instance is created, so a later change only affects buffers created afterwards.
	 */
	public static float SCALEFACTOR = 0.25f;

	public static FrameBuffer createBlurBuffer() {
		return BlurRenderer.createBlurBuffer(SCALEFACTOR);
	}

	public static FrameBuffer createBlurBuffer(float scaleFactor) {
		// With the default 0.25 and an RG size of 1280x720, this gives a 320x180 buffer. The int
		// casts truncate any fraction.
		return new FrameBuffer(Pixmap.Format.RGB888,(int)(RG.w * scaleFactor),(int)(RG.h * scaleFactor),false);
	}

	public static TextureRegion getTextureRegion(FrameBuffer buf) {
		TextureRegion result = new TextureRegion(buf.getColorBufferTexture());
		result.flip(false, false);
		return result;
	}

	public void renderBlurred(TextureRegion input,FrameBuffer target,float radius) {
		renderBlurred(input.getTexture(), target, radius);
	}

	public void renderBlurred(Texture input,FrameBuffer target,float radius) {

		// The horizontal pass must finish into fb before the vertical pass reads fb's colour
		// texture.
		RG.beginFrameBuffer(fb);
		RG.batch.setShader(blurShader);
		RG.batch.setColor(1f, 1f, 1f, 1f);
		RG.batch.begin();
		blurShader.setUniformf("hstep",radius);
		blurShader.setUniformf("vstep",0);
		RG.batch.draw(input, 0f, 0f, 1f, RG.screenHeight);
		RG.batch.end();
		RG.endFrameBuffer();
		if (target != null) RG.beginFrameBuffer(target);
		RG.batch.begin();
		blurShader.setUniformf("hstep",0);
		blurShader.setUniformf("vstep",radius);
		RG.drawFlipped(fb.getColorBufferTexture(),0,0,1f,RG.screenHeight);
		RG.batch.end();
		if (target != null) RG.endFrameBuffer();
	}


}
