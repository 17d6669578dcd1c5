package unnamed;

/**
 * One module box of a unit's frame 0, in fixed-point units relative to the unit's position:
 * x and y are its corner, then its width and height.
 */
public class HitBox {
    public final int x;
    public final int y;
    /**
     * Sizes, not a far corner: the box covers x to x + width and y to y + height.
     */
    public final int width;
    public final int height;

    public HitBox(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
