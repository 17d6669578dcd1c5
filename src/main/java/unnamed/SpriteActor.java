/*
 * A map item drawn either from a SpriteImage or from an animated Sprite, chosen by sourceType,
 * with its position kept in fixed point. State -128 means retired: layer is -128, and rendering
 * and updating skip it. Retired actors are removed from the current map, either when a
 * non-colliding animation ends or when a collideMode 2 actor leaves the screen.
 */
package unnamed;

public class SpriteActor extends Sprite2 {

	public static final byte SOURCE_IMAGE = 0;

	public static final byte SOURCE_BITMAP = 1;

	public SpriteImage image;

	public Sprite sprite;

	public byte sourceType;

	public byte collideMode;

	public byte state;

	public int stateTime;

	public byte[] frames;

	public SpriteActor(Stage stage) {
	}

	/**
	 * Placing an actor also brings it to life (state 1, layer 1) and, for bitmaps, starts a
	 * randomly chosen sequence from frames.
	 */
	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		setState((byte) 1);
	}

	/**
	 * For bitmap sources the sprite's current bounds offset is added, so checkBounds sees the
	 * frame's box rather than the bare anchor; image sources return x as it is.
	 */
	public final int getX() {
		int v = x;
		switch (sourceType) {
		case SOURCE_BITMAP:
			v += sprite.getCurrentBoundsXFixed();
		}
		return v;
	}

	public final int getY() {
		int v = y;
		switch (sourceType) {
		case SOURCE_BITMAP:
			v += sprite.getCurrentBoundsYFixed();
		}
		return v;
	}

	/**
	 * Any other sourceType gives 0.
	 */
	public final int getWidth() {
		int v = 0;
		switch (sourceType) {
		case SOURCE_IMAGE:
			v = image.scaledWidth;
			break;
		case SOURCE_BITMAP:
			v = sprite.getCurrentBoundsWidthFixed();
			break;
		}
		return v;
	}

	public final int getHeight() {
		int v = 0;
		switch (sourceType) {
		case SOURCE_IMAGE:
			v = image.scaledHeight;
			break;
		case SOURCE_BITMAP:
			v = sprite.getCurrentBoundsHeightFixed();
			break;
		}
		return v;
	}

	public final void setState(byte b) {
		// Every state change restarts stateTime; -128 retires the actor by setting layer to -128.
		state = b;
		stateTime = 0;
		switch (state) {
		case -128:
			layer = -128;
			return;
		case 1:
			layer = 1;
			if (sourceType == SOURCE_BITMAP) {
				sprite.setSequenceWithFlag(frames[GameFacade.randomRange(0,
						frames.length)], true);
			}
		}
	}

	public final void onShow() {
		if (state == -128)
			return;
	}

	public void onHide() {
		// With collideMode 0, a bitmap actor retires and leaves the map once its animation reaches
		// the last frame; otherwise the animation advances from the clock.
		if (state == -128)
			return;
		switch (sourceType) {
		case SOURCE_BITMAP:
			if (sprite.isLastFrame() && collideMode == 0) {
				setState((byte) -128);
				GameFacade.getCurrentMap().removeItem(this);
				return;
			}
			sprite.updateFromClock();
		}
	}

	public final void render(int x, int y) {
		if (state == -128)
			return;
		// x and y are a fixed-point offset added to the actor's position. Off screen, collideMode
		// 2 actors retire and are removed from the map, while other actors simply skip drawing.
		if (!GameFacade.checkBounds(this, x, y)) {
			if (collideMode == 2) {
				setState((byte) -128);
				GameFacade.getCurrentMap().removeItem(this);
			}
			return;
		}
		int x1 = x + this.x;
		int y1 = y + this.y;
		switch (sourceType) {
		case SOURCE_IMAGE: {
			GameFacade.drawCanvas(image, GameFacade.fromFixed(x1),
					GameFacade.fromFixed(y1));
			break;
		}
		case SOURCE_BITMAP: {
			GameFacade.drawBitmap(sprite, GameFacade.fromFixed(x1),
					GameFacade.fromFixed(y1));
			break;
		}
		}
	}
}
