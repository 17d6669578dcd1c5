/*
 * Scrolling help text screen. Layout values come from a parameter block, a bordered area is fitted
 * to the 240 by 320 screen, and an optional text box is clipped inside it. scrollOffset starts at
 * 0 and only goes negative, moving the text up, within the limit that pressDown computes. Each
 * update repeats the up or down handler while isKeyPressed reports the key. onRender paints the
 * background, title, border, indicator and text at that offset.
 */
package unnamed;

public class ScrollMenuScreen extends UnitManager {

    private final short originX;
    private final short originY;
    private final short listY;
    private final short width;
    private final short height;
    private final byte margin;
    private final byte verticalMargin;
    private final byte spacing;
    private final byte scrollSpeed;
    /**
     * Stays between pressDown's limit and 0, in the same units as getTextHeight.
     */
    private int scrollOffset = 0;
    private SpriteImage backImage;
    private SpriteImage titleImage;
    private SpriteImage wingImage;
    private SpriteImage okImage;
    private BorderFrame scrollArea;
    private TextBox scrollBar;
    private ProgressBar indicator;

    /**
     * Constructs a new scroll menu screen.
     *
     * <p>初始化滚动菜单所需的所有图片资源和 UI 组件。</p>
     */
    public ScrollMenuScreen() {
        ParamBlock paramBlock = GameFacade.getHelpWindowUi();
        // Item 0 picks the help text; the value -128 means no text box is built, and every later
        // use checks for null.
        byte index = (Byte) paramBlock.getItem(0);
        originX = (Short) paramBlock.getItem(1);
        originY = (Short) paramBlock.getItem(2);
        listY = (Short) paramBlock.getItem(3);
        width = (Short) paramBlock.getItem(4);
        height = (Short) paramBlock.getItem(5);
        margin = (Byte) paramBlock.getItem(6);
        verticalMargin = (Byte) paramBlock.getItem(7);
        scrollSpeed = (Byte) paramBlock.getItem(8);
        spacing = (Byte) paramBlock.getItem(9);
        backImage = GameFacade.loadImageScaled("menu_back", 1, 1);
        titleImage = GameFacade.loadImageScaled("menu_txt", 6, 1);
        wingImage = GameFacade.loadImageScaled("wing", 1, 1);
        okImage = GameFacade.loadImageScaled("ui_ok", 1, 2);
        SpriteImage cornerImage = GameFacade.loadImageScaled("menu_cornor", 2, 2);
        short boxW = width;
        short boxH = height;
        // The area is centred horizontally, so a box width of 20 leaves 200 inside. Its height
        // also leaves room below for the ok image plus 5 pixels.
        int innerW = 240 - boxW * 2;
        int innerH = 320 - boxH - okImage.frameHeight - 5;
        scrollArea = new BorderFrame(cornerImage, GameConstants.borderColors, 3, Integer.MIN_VALUE, boxW, boxH, innerW, innerH);
        scrollArea.setFilled();

        if (index != -128) {
            // The box is laid out 10000 tall and then clipped to the area height minus both
            // vertical margins.
            scrollBar = new TextBox(index, scrollArea.left + margin, scrollArea.top + verticalMargin, scrollArea.width - margin * 2, 10000);
            scrollBar.setClip(scrollBar.marginLeft, scrollBar.marginTop, scrollBar.maxWidth, scrollArea.height - verticalMargin * 2);
            scrollBar.skipToEnd();
        } else {
            scrollBar = null;
        }

        indicator = new ProgressBar(scrollArea.left + scrollArea.width + 5, scrollArea.top, scrollArea.height);
    }

    public final void dispose() {
    }

    public final byte pressUp() {
        // Moves toward 0 by scrollSpeed and stops at 0, so with a speed of 8 an offset of -5
        // becomes 0.
        if (scrollOffset < 0) {
            scrollOffset += scrollSpeed;
            if (scrollOffset > 0) scrollOffset = 0;
        }

        return -128;
    }

    public final byte pressDown() {
        // Without text there is nothing to scroll.
        if (scrollBar == null) return -128;
        // Twenty lines of height 12 in a 200-high view give a limit of -(240 - 200) = -40. When
        // the text fits, the limit is 0 or above and the offset never moves.
        int limit = -(scrollBar.getLineCount() * GameFacade.getTextHeight() - (scrollArea.height - verticalMargin * 2));
        
        if (scrollOffset > limit) {
            scrollOffset -= scrollSpeed;
            if (scrollOffset < limit) scrollOffset = limit;
        }

        return -128;
    }

    public final byte pressRightSoft() {
        GameFacade.popScene();
        return -128;
    }

    public final byte update() {
        // Up is checked first, so when both keys report pressed only the upward scroll runs.
        if (GameFacade.isKeyPressed(-1)) {
            pressUp();
        } else if (GameFacade.isKeyPressed(-2)) {
            pressDown();
        }
        
        return -128;
    }
    
    public final byte animate() {
        return -128;
    }

    public final void onRender() {
        GameFacade.drawCanvas(backImage, 0, 0);
        GameFacade.drawCanvasScaled(backImage, 0, backImage.frameWidth, 0, 2);
        GameFacade.drawCanvasScaled(titleImage, 3, originX, originY, 0);

        // Draws one 1-pixel underline row per colour, starting at listY, and runs each row to just
        // past the title's width.
        for (int i = 0; i < GameConstants.underlineColors.length; i++) {
            GameFacade.fillRectangle(GameConstants.underlineColors[i], 0, listY + i, originX + titleImage.frameWidth + 5, 1);
        }

        GameFacade.drawCanvas(wingImage, originX + titleImage.frameWidth + 5, listY + GameConstants.underlineColors.length - wingImage.frameHeight + spacing);
        scrollArea.draw();
        // The indicator receives offset, visible height and total text height, so it shows the
        // same ratio as the clamp in pressDown.
        if (scrollBar != null)
            indicator.drawProgress(scrollOffset, scrollArea.height - verticalMargin * 2, scrollBar.getLineCount() * GameFacade.getTextHeight());

        if (scrollBar != null) {
            scrollBar.paint(0, scrollOffset, 0, 0);
        }

        // Only frame 1 of the ok image is drawn, in the bottom-right corner, 5 pixels from the
        // edges.
        GameFacade.drawCanvasScaled(okImage, 1, 235 - okImage.frameWidth, 315 - okImage.frameHeight, 0);
    }
    
}
