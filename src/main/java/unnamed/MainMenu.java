/*
 * Runs the title screen as a state machine. State 7 blinks a press-any-key prompt, state 8 steps
 * scrollX down to restY, state 9 slides the six rows left to collapsedX, and state 10 takes
 * selection input. The key handlers move state 7 to 8. In state 10 they move the selection, and
 * pressFire acts on it: it may open a popup, start a new game, load a saved one, push another
 * screen or exit. update runs the timed state changes and the highlight easing each frame, and
 * onRender draws from the same fields. setState resets frameCounter and inputLocked on every
 * change.
 */
package unnamed;

public class MainMenu extends UnitManager {
    private final byte firstDialogId;
    private final byte secondDialogId;
    private final short menuX;
    private final short menuY;
    private final short restY;
    private final short collapsedX;
    private final short rowStartY;
    private final short rowSpacing;
    /**
     * Top of the blinking prompt in state 7. The arrows are centred vertically against it.
     */
    private final short titleY;
    /**
     * Floor for highlightOffset. update lowers the offset by 5 per frame until it reaches this
     * value.
     */
    private final short minHighlight;
    private final short scrollStep;
    private final short slideStep;
    /**
     * Built from item 23 by shifting each value into the top byte, which leaves the low 24 bits
     * zero. For example, 128 becomes 0x80000000.
     */
    private final int[] colors;
    /**
     * Row r holds gradientCounts[r] values. Each value is shifted into the top byte, with 0xFFFFFF
     * added below it.
     */
    private final int[][] gradientColors;
    private final short[] xPositions;
    /**
     * The first entry stays 0 by default, so this holds the identity map 0 to 5. Row i shows menu
     * text frame i and triggers option i in pressFire.
     */
    private final static byte[] menuOptions;
    /**
     * The values set here are 7 to 10. The handlers treat anything below 7 as a request to go back
     * to state 7.
     */
    private byte state;
    private int selected;
    private short highlightOffset;
    /**
     * Frames since the last setState call. The state 7 prompt blinks on this value.
     */
    private int frameCounter;
    private short scrollX;
    /**
     * Current x of each row, copied from xPositions so that the slide in state 9 leaves xPositions
     * unchanged.
     */
    private short[] itemX;
    private SpriteImage background;
    private SpriteImage pressAnyKey;
    private SpriteImage arrow;
    private SpriteImage menuText;
    private SpriteImage wing;
    private SpriteImage normalRect;
    private SpriteImage chooseRect;
    private SpriteImage okButton;
    /**
     * Non-null while a dialog opened by pressFire is shown. pressUp and pressDown leave the
     * selection alone while it is set.
     */
    private AnimatedDialog popup;
    /**
     * Any nonzero value makes the directional and fire handlers ignore input. This class only ever
     * sets it to 0, in setState, and pressKey0 and pressKey1 do not check it.
     */
    public byte inputLocked;

    static {
        menuOptions = new byte[6];
        menuOptions[1] = 1;
        menuOptions[2] = 2;
        menuOptions[3] = 3;
        menuOptions[4] = 4;
        menuOptions[5] = 5;
    }

    public MainMenu() {
        ParamBlock params = GameFacade.getMainMenuWindowUi();

        this.firstDialogId = (Byte) params.getItem(0);
        this.secondDialogId = (Byte) params.getItem(1);
        this.menuX = (Short) params.getItem(2);
        this.menuY = (Short) params.getItem(3);
        this.restY = (Short) params.getItem(4);
        this.collapsedX = (Short) params.getItem(5);
        this.rowStartY = (Short) params.getItem(6);
        this.rowSpacing = (Short) params.getItem(7);
        this.titleY = (Short) params.getItem(8);
        this.minHighlight = (Short) params.getItem(9);
        this.scrollStep = (Short) params.getItem(10);
        this.slideStep = (Short) params.getItem(11);
        ((Short) params.getItem(12)).shortValue();
        ((Integer) params.getItem(13)).intValue();
        ((Integer) params.getItem(14)).intValue();
        ((Integer) params.getItem(15)).intValue();
        ((Integer) params.getItem(16)).intValue();
        ((Integer) params.getItem(17)).intValue();
        ((Integer) params.getItem(18)).intValue();
        params.getItem(19);
        params.getItem(20);
        params.getItem(21);
        this.xPositions = (short[]) params.getItem(22);

        short[] colorShorts = (short[]) params.getItem(23);
        this.colors = new int[colorShorts.length];
        for (int index = 0; index < this.colors.length; index++) {
            this.colors[index] = ( colorShorts[index] << 24);
        }

        // gradientShorts is read as one flat list. With counts {2, 3}, row 0 takes entries 0 and 1
        // and row 1 takes entries 2 to 4, so the list needs at least the sum of the counts.
        byte[] gradientCounts = (byte[]) params.getItem(24);
        short[] gradientShorts = (short[]) params.getItem(25);
        this.gradientColors = new int[gradientCounts.length][];
        int flatIndex = 0;
        for (int row = 0; row < this.gradientColors.length; row++) {
            this.gradientColors[row] = new int[gradientCounts[row]];
            for (int column = 0; column < this.gradientColors[row].length; column++) {
                this.gradientColors[row][column] = (((gradientShorts[flatIndex] << 24)) + 16777215);
                flatIndex++;
            }
        }
        this.background = GameFacade.loadImage("main_menu_back");
        this.pressAnyKey = GameFacade.loadImage("press_any_key");
        this.arrow = GameFacade.loadImageScaled("ui_arrow_0", 1, 2);
        this.wing = GameFacade.loadImage("wing");
        this.normalRect = GameFacade.loadImage("ui_main_menu_default_rect");
        this.chooseRect = GameFacade.loadImage("ui_main_menu_choose_rect");
        this.okButton = GameFacade.loadImageScaled("ui_ok", 1, 2);
        this.menuText = GameFacade.loadImageScaled("menu_txt", 6, 1);
        // scrollX starts at menuY, and state 8 steps it down to restY.
        this.scrollX = this.menuY;
        this.itemX = new short[this.xPositions.length];
        for (int i = 0; i < this.itemX.length; i++)
            this.itemX[i] = this.xPositions[i];
        this.selected = 0;
        // Starts on the prompt. setState also clears frameCounter and inputLocked.
        setState((byte) 7);
        this.highlightOffset = 0;
        GameFacade.playSound("castle", -1);
    }

    public final void setState(byte newState) {
        byte previous = this.state;
        this.state = newState;
        this.frameCounter = 0;
        this.inputLocked = 0;
        switch (this.state) {
            case 7:
            case 8:
                break;
            case 9:
                break;
            case 10:
                // The menu resets only when entered from a lower state. The selection goes to the
                // first row, and every row and scrollX snap to their end positions, which also
                // settles rows that were still sliding when the last row finished.
                if (previous < 10) {
                    this.selected = 0;
                    for (int i = 0; i < this.itemX.length; i++)
                        this.itemX[i] = this.collapsedX;
                    this.scrollX = this.restY;
                }
                break;
        }
    }

    /**
     * Resets the world before saving, so the saved state is the fresh one. Then it replaces the
     * scenes with the opening dialog.
     */
    private void startGame() {
        GameFacade.clearCurrentMap();
        GameFacade.disposeScenes();
        GameFacade.getWorld().resetState();
        GameFacade.getWorld().save();
        GameFacade.setScene(new UnitManager[]{new FirstDialog()});
    }

    /**
     * Drops most image references. background and okButton are kept.
     */
    public final void dispose() {
        this.pressAnyKey = null;
        this.arrow = null;
        this.menuText = null;
        this.wing = null;
        this.normalRect = null;
        this.chooseRect = null;
        this.wing = null;
    }

    /**
     * Any of these keys dismisses the prompt. A state below 7 returns to 7, state 7 moves to 8,
     * and later states ignore the key. Every handler returns -128.
     */
    public final byte pressKey0() {
        if (state < 7) {
            this.setState((byte) 7);
        } else if (this.state == 7) {
            this.setState((byte) 8);
        }

        return -128;
    }

    public final byte pressKey1() {
        if (this.state < 7) {
            this.setState((byte) 7);
        } else if (this.state == 7) {
            this.setState((byte) 8);
        }

        return -128;
    }

    public final byte pressKey3() {
        return this.pressKey1();
    }

    public final byte pressKey7() {
        return this.pressKey1();
    }

    public final byte pressKey9() {
        return this.pressKey1();
    }

    public final byte pressStar() {
        return this.pressKey1();
    }

    public final byte pressPound() {
        return this.pressKey1();
    }

    /**
     * Shared pattern for the handlers below: a nonzero inputLocked drops the key, a state below 7
     * goes back to 7, and state 7 moves to 8. States 8 and 9 ignore keys while the menu animates.
     */
    public final byte pressUp() {
        if (inputLocked != 0) {
            return -128;
        } else if (this.state < 7) {
            this.setState((byte) 7);
            return -128;
        } else {
            switch (this.state) {
                case 7:
                    this.setState((byte) 8);
                    break;
                case 10:
                    if (popup == null) {
                        if (this.selected > 0) {
                            this.selected -= 1;
                        } else {
                            // Selection wraps from the first option to the last. pressDown wraps the
                            // other way.
                            this.selected = menuOptions.length - 1;
                        }
                        // Restarting the highlight at 0 lets update ease the newly selected row
                        // out again.
                        highlightOffset = 0;
                    }
                    break;
            }

            return -128;
        }
    }

    public final byte pressDown() {
        if (inputLocked != 0) {
            return -128;
        } else if (this.state < 7) {
            this.setState((byte) 7);
            return -128;
        } else {
            switch (this.state) {
                case 7:
                    this.setState((byte) 8);
                    break;
                case 10:
                    if (popup == null) {
                        if (this.selected < menuOptions.length - 1) {
                            this.selected += 1;
                        } else {
                            this.selected = 0;
                        }

                        this.highlightOffset = 0;
                    }
            }

            return -128;
        }
    }

    /**
     * Left and right only dismiss the prompt. They never change the selection.
     */
    public final byte pressLeft() {
        if (inputLocked != 0) {
            return -128;
        } else if (this.state < 7) {
            this.setState((byte) 7);
            return -128;
        } else {
            switch (this.state) {
                case 7:
                    this.setState((byte) 8);
                    break;
            }

            return -128;
        }
    }

    public final byte pressRight() {
        if (inputLocked != 0) {
            return -128;
        } else if (this.state < 7) {
            this.setState((byte) 7);
            return -128;
        } else {
            switch (this.state) {
                case 7:
                    this.setState((byte) 8);
                    break;
            }

            return -128;
        }
    }

    public final byte pressFire() {
        if (inputLocked != 0) {
            return -128;
        } else if (this.state < 7) {
            this.setState((byte) 7);
            return -128;
        } else {
            switch (this.state) {
                case 7:
                    this.setState((byte) 8);
                    break;
                case 10:
                    // menuOptions maps each row to an action. Since it is the identity map, row i
                    // runs case i.
                    switch (menuOptions[this.selected]) {
                        case 0:
                            // Option 0 takes two presses. The first opens the dialog for
                            // firstDialogId, and the second closes it and starts a new game.
                            if (popup == null) {
                                this.popup = new AnimatedDialog(firstDialogId);
                                return -128;
                            }
                            this.popup = null;
                            this.startGame();
                            break;
                        case 1:
                            // If load reports true, the map is cleared and sound data is
                            // loaded. Otherwise the first press opens the second dialog and the
                            // next press closes it.
                            if (GameFacade.getWorld().load()) {
                                GameFacade.clearCurrentMap();
                                short[] soundData = new short[2];
                                soundData[1] = 2;
                                GameFacade.loadMap(soundData);
                                break;
                            }
                            if (popup == null) {
                                popup = new AnimatedDialog(secondDialogId);
                                return -128;
                            }
                            popup = null;
                            return -128;
                        case 3:
                            GameFacade.pushNextScene(new UnitManager[]{new ScrollMenuScreen()});
                            break;
                        case 4:
                            GameFacade.pushNextScene(new UnitManager[]{new MenuScreen()});
                            break;
                        case 5:
                            GameFacade.exitGame();
                            break;
                        case 2:
                            GameFacade.pushNextScene(new UnitManager[]{new SoundMenu((byte) 0)});
                            break;
                    }
                    break;
            }

            return -128;
        }
    }

    public final byte pressLeftSoft() {
        return this.pressFire();
    }

    /**
     * Closes an open popup without acting on it. With no popup it behaves as pressKey1, after the
     * inputLocked check made here.
     */
    public final byte pressRightSoft() {
        if (inputLocked != 0) {
            return -128;
        } else if (this.popup != null) {
            this.popup = null;
            return -128;
        } else {
            return this.pressKey1();
        }
    }

    public final byte update() {
        // Eases highlightOffset toward minHighlight by 5 per frame. With a minHighlight of -20 it
        // goes 0, -5, -10, -15, -20. A value already within 5 of the floor is set to the floor
        // directly.
        if (highlightOffset - 5 > minHighlight)
            highlightOffset -= 5;
        else
            highlightOffset = minHighlight;
        switch (state) {

            case 8:
                int done = 1;
                // Example: scrollX 300, restY 100 and scrollStep 50 give 250, 200, 150, 100, with
                // state 9 set on the frame it reaches 100. If scrollX already starts at or below
                // restY, state 9 follows at once.
                if (scrollX > restY) {
                    scrollX -= scrollStep;
                    if (scrollX > restY) done = 0;
                    else scrollX = restY;
                }
                if (done != 0) {
                    setState((byte) 9);
                }
                break;
            case 9:
                for (int i = 0; i < itemX.length; i++) {

                    // Example: a row at 200 with collapsedX 40 and slideStep 30 goes 170, 140,
                    // 110, 80, 50 and then clamps to 40.
                    if (itemX[i] > collapsedX) {
                        this.itemX[i] -= slideStep;
                        if (itemX[i] < collapsedX) {
                            itemX[i] = collapsedX;
                        }
                    }

                    // Only the last row decides the move to state 10. setState(10) then snaps any
                    // row that is still sliding.
                    if (i == this.itemX.length - 1 && this.itemX[i] <= this.collapsedX) {
                        this.setState((byte) 10);
                    }
                }
                break;
        }
        // Counted in every state and reset by setState.
        this.frameCounter += 1;
        return -128;
    }

    public final byte animate() {
        return -128;
    }

    public final void onRender() {
        GameFacade.drawCanvas(background, 0, 0);

        // Rows appear once the slide starts in state 9.
        if (state >= 9) {

            for (int i = 0; i < menuOptions.length; i++) {
                int offset = 0;
                if (i == selected) {
                    offset = highlightOffset;
                }

                int rowY, textY;
                rowY = rowStartY + i * rowSpacing;
                // textY is the line just below the text, 5 pixels past its frame height. The
                // rectangles sit on this line and the underlines start there.
                textY = rowY + (menuText.frameHeight + 5);

                // The chosen rectangle marks only the selected row, and only in state 10.
                if (i != selected || state == 9) {
                    GameFacade.drawCanvas(normalRect, itemX[i] + offset - 10, textY - normalRect.frameHeight);
                } else {
                    GameFacade.drawCanvas(chooseRect, itemX[i] + offset - 10, textY - chooseRect.frameHeight);
                }
                GameFacade.drawCanvasScaled(menuText, menuOptions[i], itemX[i] + offset, rowStartY + i * rowSpacing, 0);

                // Draws one 1-pixel line per colour, stacked downward from textY and running from
                // the text to the right edge at 240.
                for (int line = 0; line < GameConstants.underlineColors.length; line++) {
                    GameFacade.fillRectangle(GameConstants.underlineColors[line], itemX[i] + offset, textY + line, 240 - itemX[i] - offset, 1);
                }
                // The wing sits left of the text, with its bottom edge at textY plus the number of
                // underline lines plus 3.
                GameFacade.drawCanvasAt(wing, itemX[i] - wing.frameWidth + offset, textY + GameConstants.underlineColors.length - wing.frameHeight + 3, 2);
            }
        }

        if (popup != null) {
            popup.draw();
            // Frame 0 of the OK image goes in the bottom-left corner and frame 1 in the
            // bottom-right, each 10 pixels in from the edges.
            GameFacade.drawCanvasFlipped(okButton, 0, 10, 320 - okButton.frameHeight - 10);
            GameFacade.drawCanvasFlipped(okButton, 1, 240 - okButton.frameWidth - 10, 320 - okButton.frameHeight - 10);
        }

        // The prompt shows for 3 frames and hides for 3, based on frameCounter modulo 6.
        if (state == 7 && frameCounter % 6 < 3) {

            // Centred horizontally, with the arrows placed on either side of it.
            int textX = (240 - pressAnyKey.frameWidth) / 2;

            GameFacade.drawCanvas(pressAnyKey, textX, titleY);
            GameFacade.drawCanvasScaled(arrow, 0, textX - arrow.frameWidth, titleY + (pressAnyKey.frameHeight - arrow.frameHeight) / 2, 0);
            GameFacade.drawCanvasScaled(arrow, 1, textX + pressAnyKey.frameWidth, titleY + (pressAnyKey.frameHeight - arrow.frameHeight) / 2, 0);
        }
    }
}
