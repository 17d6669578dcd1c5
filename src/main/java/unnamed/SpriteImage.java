/*
 * Holds an image cut into a grid of equal frames, loaded by name from /sprite/ or /image/, or
 * created blank as a single frame. computeFrameSize divides the image by cols and rows, so 64 by
 * 32 pixels with 4 cols and 2 rows give 16 by 16 frames, and it keeps fixed-point copies in
 * scaledWidth and scaledHeight.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class SpriteImage {

	public String name;
	public Image image;
	private short rows;
	public short cols;
	public short frameWidth;
	public short frameHeight;
	public int scaledWidth;
	public int scaledHeight;

	public SpriteImage(String name, int rows, int cols, boolean isSprite) {
		this.name = name;
		this.rows = (short) rows;
		this.cols = (short) cols;
		if (isSprite) {
			image = loadImage("/sprite/" + this.name + ".png");
		} else {
			image = loadImage("/image/" + this.name + ".png");
		}
		computeFrameSize();
	}

	public SpriteImage(int width, int height) {
		name = null;
		rows = 1;
		cols = 1;
		image = Image.createImage(width, height);
		computeFrameSize();
	}

	private void computeFrameSize() {
		frameWidth = (short) (image.getWidth() / cols);
		frameHeight = (short) (image.getHeight() / rows);
		scaledWidth = GameFacade.toFixed(frameWidth);
		scaledHeight = GameFacade.toFixed(frameHeight);
	}

	private Image loadImage(String path) {
		Image img = null;
		try {
			img = Image.createImage(path);
			return img;
		} catch (IOException e) {
			GameFacade.logMessage("加载图片" + path + "时出错！");
			return null;
		}
	}
}
