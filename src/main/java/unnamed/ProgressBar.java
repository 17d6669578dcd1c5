/*
 * Draws a vertical bar between a top cap and a bottom cap taken from frames 0 and 1 of the
 * progress_bar image, with edge columns and a three-column fill. x, y and height are fixed at
 * construction, and width comes from the image's frame width.
 */
package unnamed;

public class ProgressBar {

	private final int[] colors = { 0xffffff, 0xd3d3d3, 0x727272 };
	private final int[] edgeColors = { 0, 0xd3d3d3, 0 };

	private SpriteImage sprite;
	private short x;
	private short y;
	private short width;
	private short height;

	public ProgressBar(int x, int y, int height) {
		sprite = GameFacade.loadImageScaled("progress_bar", 2, 1);
		this.x = (short) x;
		this.y = (short) y;
		width = sprite.frameWidth;
		this.height = (short) height;
	}

	public final void drawProgress(int frameIndex, int index, int frameCount) {
		// Nothing is drawn at all once index reaches frameCount.
		if (index >= frameCount) {
			return;
		}
		GameFacade.drawCanvasFlipped(sprite, 0, x, y);
		int startY = y + sprite.frameHeight;
		int h = height - sprite.frameHeight * 2;
		GameFacade.fillRectangle(0x373737, x + 2, startY, width - 4, h);

		for (int i = 0; i < edgeColors.length; i++) {
			GameFacade.fillRectangle(edgeColors[i], x + 2 + i, startY, 1, h);
			GameFacade.fillRectangle(edgeColors[i], x + width - 2 - 1 - i, startY, 1, h);
		}

		int indexH = h;
		if (index < frameCount) {
			// The fill height is the index share of the inner height: h 100, index 25 and
			// frameCount 100 give 25 pixels.
			indexH = h * index / frameCount;
		}
		int posOffset = 0;
		if (index < frameCount) {
			posOffset = h * frameIndex / frameCount;
		}

		for (int i = 0; i < colors.length; i++) {
			GameFacade.fillRectangle(colors[i], x + 2 + edgeColors.length + i, startY - posOffset, 1, indexH);
		}
		GameFacade.drawCanvasFlipped(sprite, 1, x, y + height - sprite.frameHeight);
	}

}
