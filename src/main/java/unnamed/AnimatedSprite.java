package unnamed;

/**
 * Scene object that draws an animated sprite.
 */
public class AnimatedSprite extends Sprite2 {

    /** Underlying sprite instance. */
    public Sprite sprite;

    /**
     * Creates an animated sprite at the specified position.
     */
    public AnimatedSprite(String path, int x, int y, int frame) {
        sprite = GameFacade.loadBitmap(path);
        sprite.setSequence(frame);
        this.x = x;
        this.y = y;
        this.layer = 1;
    }

    public AnimatedSprite() {
    }

    /**
     * Returns the effective X position including sprite bounding box offset.
     */
    public final int getX() {
        return x + sprite.getCurrentBoundsXFixed();
    }

    /**
     * Returns the effective Y position including sprite bounding box offset.
     */
    public final int getY() {
        return y + sprite.getCurrentBoundsYFixed();
    }

    /**
     * Returns the width of the current sprite bounds.
     */
    public final int getWidth() {
        return sprite.getCurrentBoundsWidthFixed();
    }

    /**
     * Returns the height of the current sprite bounds.
     */
    public final int getHeight() {
        return sprite.getCurrentBoundsHeightFixed();
    }

    /**
     * Sets the animation sequence and resets to the first frame.
     */
    public final void setFrame(int frame) {
        sprite.setSequence(frame);
        sprite.setFrame(0);
    }

    /**
     * Returns whether the animation is on its last frame.
     */
    public final boolean isAnimationDone() {
        return sprite.isLastFrame();
    }

    public final void tick() {
        sprite.updateFromClock();
    }

    public void onHide() {
        // At layer -128 the animation is frozen while the bounds are non-empty. It still advances
        // when the current frame has zero width.
        if (layer == -128 && getWidth() > 0) {
            return;
        }
        sprite.updateFromClock();
    }

    /**
     * Renders the sprite relative to the given origin if it is within bounds.
     */
    public void render(int originX, int originY) {
        // x and y are fixed-point values, converted to pixels only after the bounds check passes.
        if (!GameFacade.checkBounds(this, originX, originY)) {
            return;
        }
        // draws
        int dx = GameFacade.fromFixed(originX + x);
        int dy = GameFacade.fromFixed(originY + y);
        GameFacade.drawBitmap(sprite, dx, dy);
    }

}
