package unnamed;

/**
 * One module box of a unit's frame 0, in fixed-point units relative to the unit's position:
 * total is x, parts is y, partSounds is the width and target the height.
 */
public class HitBox {
    public final int total;
    public final int parts;
    public final int partSounds;
    public final int target;

    public HitBox(int x, int y, int width, int height) {
        this.total = x;
        this.parts = y;
        this.partSounds = width;
        this.target = height;
    }
}
