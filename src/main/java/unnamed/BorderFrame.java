/*
 * Draws a rectangular window frame. It paints an inner fill, then bands of one-pixel lines along
 * each edge, one line per colour in pattern, and finally four corner images from skin over the
 * line ends. Position and size are public fields read on every draw, so the frame can be moved or
 * resized between draws.
 */
package unnamed;

/**
 * 窗口边框
 */
public class BorderFrame {

    /** 该框架的皮肤资源 */
    private SpriteImage skin;

    /** 框架颜色 */
    private final int[] pattern;

    /** 框架的填充颜色 */
    private int tileIndex;

    /** 是否填充背景 */
    private boolean filled;

    /** 边框左边缘 */
    public int left;

    /** 边框上边缘 */
    public int top;

    /** 边框总宽度 */
    public int width;

    /** 边框总高度 */
    public int height;

    /** 边线相对外缘的内缩距离 */
    private int margin = 2;

    /**
     * offset sets the inset of the outermost edge line, and tileIndex is passed as the colour for
     * the inner fill.
     */
    public BorderFrame(SpriteImage skin, int[] pattern, int offset, int tileIndex, int left, int top, int width, int height) {
        this.skin = skin;
        this.pattern = pattern;
        this.tileIndex = tileIndex;
        this.margin = offset;
        this.filled = false;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /** 启用填充 */
    public final void setFilled() {
        filled = true;
    }

    /** 绘制窗口边框和填充 */
    public final void draw() {
        int x = left;
        int y = top;
        int w = width;
        int h = height;

        // 填充
        int nx = x + pattern.length;
        // The fill is inset by one pixel per pattern colour on each side; e.g. 3 colours shrink
        // the fill's width and height by 6.
        int ny = y + pattern.length;
        int nw = w - pattern.length * 2;
        int nh = h - pattern.length * 2;
        // Without setFilled the inner area uses fillRectangle; after setFilled it uses
        // fillRgbRows.
        if (!filled) {
            GameFacade.fillRectangle(tileIndex, nx, ny, nw, nh);
        } else {
            GameFacade.fillRgbRows(tileIndex, nx, ny, nw, nh);
        }

        // 上边
        for (int i = 0; i < pattern.length; i++) {
            // Line i sits i pixels further in than margin; with margin 2 and 3 colours the top
            // lines are at y+2, y+3 and y+4. Horizontal lines leave skin.frameWidth free at each
            // end, and vertical lines leave skin.frameHeight, for the corners.
            GameFacade.fillRectangle(pattern[i],
                x + skin.frameWidth,
                y + i + margin,
                w - skin.frameWidth * 2,
                1);
        }

        // 下边
        for (int i = 0; i < pattern.length; i++) {
            GameFacade.fillRectangle(pattern[i],
                x + skin.frameWidth,
                y + h - i - 1 - margin,
                w - skin.frameWidth * 2,
                1);
        }

        // 左边
        for (int i = 0; i < pattern.length; i++) {
            GameFacade.fillRectangle(pattern[i],
                x + i + margin,
                y + skin.frameHeight,
                1,
                h - skin.frameHeight * 2);
        }

        // 右边
        for (int i = 0; i < pattern.length; i++) {
            GameFacade.fillRectangle(pattern[i],
                x + w - i - 1 - margin,
                y + skin.frameHeight,
                1,
                h - skin.frameHeight * 2);
        }

        // 角
        GameFacade.drawCanvasScaled(skin, 0, x, y, 0);                                        // 左上角
        GameFacade.drawCanvasScaled(skin, 1, x + w - skin.frameWidth, y, 0);                   // 右上角
        GameFacade.drawCanvasScaled(skin, 2, x, y + h - skin.frameHeight, 0);                  // 左下角
        GameFacade.drawCanvasScaled(skin, 3, x + w - skin.frameWidth, y + h - skin.frameHeight, 0);  // 右下角
    }
}
