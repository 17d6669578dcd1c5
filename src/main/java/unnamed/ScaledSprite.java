package unnamed;

public class ScaledSprite extends SpriteGroup {

    public int scale;
    private byte mode;

    public ScaledSprite(int kind, int x, int y, short scale, byte mode) {
        super(kind);
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.mode = mode;
    }

    /**
     * For example a scale of 150 moves position 20 to 30. The multiply happens before the divide
     * so that precision is kept.
     */
    public final void setPosition(int x, int y) {
        // scale is given in percent
        int xx = x * scale / 100;
        int yy = y * scale / 100;
        // Only mode 1 also wraps each non-null child around the layer width at the scaled position.
        if (mode == 1) {
            for (int i = 0; i < children.length; i++) {
                if (children[i] != null) {
                    children[i].wrapHorizontal(xx, yy);
                }
            }
        }
        super.setPosition(xx, yy);
    }
}
