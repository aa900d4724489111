/*
 * Saves single screenshots and numbered frame sequences as PNG files under RECORDINGS in the
 * working directory. handleKey only sets flags; render does the capture after the frame is drawn.
 * processDeltaTime returns a fixed step while recording.
 */
package de.obterel.wordrig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.ScreenUtils;

import de.obterel.wordrig.globals.RG;

import java.io.File;
import java.nio.ByteBuffer;

public class ScreenRecorder implements IScreenRecorder {

	int currentFrame;
	boolean isRecording = false;
	boolean takeScreenshot = false;
	float deltaTime = 1 / 60f;
	File workingDir = new File(System.getProperty("user.dir") + "/RECORDINGS");
	File recordingDir;

	public ScreenRecorder() {
		if (!workingDir.exists()) {
			workingDir.mkdir();
		}
	}

	/**
	 * Folder names are zero-padded to three digits, and the first unused one is taken. For
	 * example, if 000 and 001 exist, recording goes to 002.
	 */
	private void startRecording() {
		isRecording = true;

		// find an unused directory name
		currentFrame = 0;
		int i = 0;
		while (true) {
			String filename = Integer.toString(i);
			while (filename.length() < 3) {
				filename = "0" + filename;
			}
			recordingDir = new File(workingDir.getAbsolutePath() + "/" + filename);
			i++;
			if (!recordingDir.exists()) {
				break;
			}
		}
		recordingDir.mkdir();
	}

	private void recordFrame() {
		// Frames are numbered 0000.png, 0001.png and so on within the current folder.
		String filename = Integer.toString(currentFrame);
		while (filename.length() < 4) {
			filename = "0" + filename;
		}
		saveScreenshot(new File(recordingDir.getAbsolutePath() + "/" + filename + ".png"));
		currentFrame++;
	}

	/**
	 * Uses the same three-digit scheme as recording folders, but for files directly under
	 * RECORDINGS.
	 */
	private void takeScreenshot() {
		File screenshotName = null;
		// find an unused filename
		int i = 0;
		while (true) {
			String filename = Integer.toString(i);
			while (filename.length() < 3) {
				filename = "0" + filename;
			}
			screenshotName = new File(workingDir.getAbsolutePath() + "/" + filename + ".png");
			i++;
			if (!screenshotName.exists()) {
				break;
			}
		}
		saveScreenshot(screenshotName);
		takeScreenshot = false;
	}

	public static void saveScreenshot(File file) {
		try {
			FileHandle fh = new FileHandle(file);
			Pixmap pixmap = getScreenshot(0, 0, RG.w, RG.h);
			try {
				PixmapIO.writePNG(fh, pixmap);
			} finally {
				pixmap.dispose();
			}
		} catch (Exception e) {
			Gdx.app.error("ScreenRecorder", "saveScreenshot error: " + e.getMessage());
		}
	}

	/**
	 * The framebuffer is read bottom row first, so row i is copied from row h-i-1. With h=480,
	 * output row 0 starts at offset 479*w*4, for 4 bytes per RGBA pixel. Alpha is then forced to
	 * 255 so the PNG is opaque.
	 */
	private static Pixmap getScreenshot(int x, int y, int w, int h) {
		Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);

		// flip the pixmap upside down
		ByteBuffer pixels = pixmap.getPixels();
		int numBytes = w * h * 4;
		byte[] lines = new byte[numBytes];
		int numBytesPerLine = w * 4;
		for (int i = 0; i < h; i++) {
			pixels.position((h - i - 1) * numBytesPerLine);
			pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
		}
		// set alpha value to maximum
		for (int i = 3; i < numBytes; i += 4) {
			lines[i] = (byte) 0xFF;
		}
		// Resets the buffer position to zero so put overwrites the pixels from the start.
		pixels.clear();
		pixels.put(lines);

		return pixmap;
	}

	@Override
	public boolean handleKey(int keycode) {
		if (keycode == Input.Keys.F1) {
			takeScreenshot = true;
			return true;
		} else if (keycode == Input.Keys.F12) {
			if (isRecording) {
				isRecording = false;
			} else {
				// start recording
				startRecording();
			}
			return true;
		}
		return false;
	}

	@Override
	public float processDeltaTime(float deltaTime) {
		// While recording, every frame advances by the fixed step, however long writing it takes.
		if (isRecording) return this.deltaTime;
		return deltaTime;
	}

	@Override
	public void render() {
		// The frame is saved before the red circle is drawn, so the circle is not in the
		// recording. While recording, a requested screenshot waits until recording stops.
		if (isRecording) {
			recordFrame();
			// draw REC icon
			RG.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			RG.shapeRenderer.setColor(1, 0, 0, 1);
			RG.shapeRenderer.circle(0.95f, RG.screenHeight - 0.05f, 0.03f, 10);
			RG.shapeRenderer.end();
		} else if (takeScreenshot) {
			takeScreenshot();
		}
	}
}
