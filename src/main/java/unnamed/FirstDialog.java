/*
 * Plays an opening text screen page by page and then loads a map. Each line is one frame of an
 * image, and the constructor numbers frames in sequence across pages, so counts {2, 3} give pages
 * {0, 1} and {2, 3, 4}. update drives a state machine whose timer counts calls since the last
 * setState: 0 waits, 1 fades the next line in, 2 pauses, 5 fades the page out, 3 moves to the next
 * page, 6 waits after the last page and 7 ends. animate loads the map once state 7 is reached.
 */
package unnamed;

public class FirstDialog extends UnitManager {


    private final short lineSpacing;
    private final int openDelay;
    private final int textDelay;
    private final int pageDelay;
    private final int endDelay;
    private final byte[][] pageCharCounts;
    private byte state;
    private int timer;
    private int fadeColor;
    private int pageIndex;
    private int lineIndex;
    private SpriteImage dialogImage;
    private Sprite footerAnim;

    public FirstDialog() {
        ParamBlock params = (ParamBlock) GameFacade.loadUiRecord("ui_first_dialog_window").getItem(0);
        int index = 0;
        lineSpacing = (Short) params.getItem(index++);
        // Delays go through scaleByFrameRate, so they can be compared directly with the per-update
        // timer.
        openDelay = GameFacade.scaleByFrameRate(((Integer) params.getItem(index++)).intValue());
        textDelay = GameFacade.scaleByFrameRate(((Integer) params.getItem(index++)).intValue());
        pageDelay = GameFacade.scaleByFrameRate(((Integer) params.getItem(index++)).intValue());
        endDelay = GameFacade.scaleByFrameRate(((Integer) params.getItem(index++)).intValue());
        byte[] counts = (byte[]) params.getItem(index++);
        byte nextChar = 0;
        pageCharCounts = new byte[counts.length][];
        for (int a = 0; a < pageCharCounts.length; a++) {
            pageCharCounts[a] = new byte[counts[a]];
            for (int b = 0; b < pageCharCounts[a].length; b++) {
                pageCharCounts[a][b] = nextChar;
                nextChar = (byte) (nextChar + 1);
            }
        }
        // After the loops nextChar equals the total line count over all pages, 5 in the example
        // above, and is passed to loadImageScaled.
        dialogImage = GameFacade.loadImageScaled("first_dialog", nextChar, 1);
        footerAnim = GameFacade.loadBitmap("number_2468");
        footerAnim.setSequence(8);
        setState((byte) 0);
    }

    /**
     * Every state change restarts timer at zero; state 0 sets lineIndex to -1 so no line shows
     * until state 1 raises it to 0.
     */
    private void setState(byte state) {
        this.state = state;
        timer = 0;
        switch (this.state) {
            case 0:
                pageIndex = 0;
                lineIndex = -1;
                break;
            case 1:
                fadeColor = 0xff000000;
                lineIndex++;
                return;
            // Moving past the last page puts pageIndex back on the last valid page and enters
            // state 6 instead of fading in another line.
            case 3:
                fadeColor = 0xff000000;
                pageIndex++;
                lineIndex = -1;
                if (pageIndex < pageCharCounts.length) {
                    break;
                }
                pageIndex = pageCharCounts.length - 1;
                setState((byte) 6);
                return;
            case 5:
                fadeColor = 0;
                break;
        }
    }


    public final void dispose() {
        dialogImage = null;
    }

    public final byte pressFire() {
        return -128;
    }

    /**
     * Skips the rest of the dialog by jumping straight to state 7; a press once there returns -128
     * instead of 2.
     */
    public final byte pressKey0() {
        if (state == 7) {
            return -128;
        }
        setState((byte) 7);
        return 2;
    }

    public final byte update() {
        if (state == 7) {
            return 2;
        }
        switch (state) {
            case 0:
                if (timer >= openDelay) {
                    setState((byte) 1);
                    return -128;
                }
                break;
            case 1:
                if (timer > textDelay) {
                    setState((byte) 2);
                    return -128;
                }
                // Alpha of the black overlay falls from 255 toward 0 as timer grows, revealing the
                // line; textDelay 10 and timer 5 give 255 - 127 = 128.
                fadeColor = (255 - (255 * timer / textDelay) << 24) + (fadeColor & 0xffffff);
                break;
            case 2:
                if (timer > pageDelay) {
                    // After the pause the page fades out if its last line is already shown,
                    // otherwise the next line starts fading in.
                    if (lineIndex >= pageCharCounts[pageIndex].length - 1) {
                        setState((byte) 5);
                    } else {
                        setState((byte) 1);
                    }
                    return -128;
                }
                break;
            case 3:
                if (timer > pageDelay) {
                    setState((byte) 1);
                    return -128;
                }
                break;

            case 6:
                if (timer > endDelay) {
                    setState((byte) 7);
                    return 2;
                }
                break;
            case 5:
                if (timer > textDelay) {
                    setState((byte) 3);
                    return -128;
                }
                int fade = 255 * timer / textDelay;
                fadeColor = (fade << 24) + (fadeColor & 0xffffff);
                break;
        }
        // timer advances only when no transition happened in this call, because setState has
        // already reset it otherwise.
        timer++;
        return -128;
    }

    /**
     * While state is 7 each call reaches loadMap with the two-entry table {0, 1}; in other states
     * it only advances the footer animation.
     */
    public final byte animate() {
        if (state == 7) {
            short[] table = new short[2];
            table[1] = 1;
            GameFacade.loadMap(table);
            return 2;
        }
        footerAnim.updateFromClock();
        return -128;
    }


    public final void onRender() {
        if (state == 7) {
            return;
        }
        GameFacade.fillScreen(0);
        if (state != 6 && state != 3) {
            // The page's lines are centred on a 240 by 320 screen: lineSpacing 20 with three lines
            // gives y = (320 - 60) / 2 = 130.
            int offsetY = lineSpacing * pageCharCounts[pageIndex].length;
            int x = (240 - dialogImage.frameWidth) / 2;
            int y = (320 - offsetY) / 2;
            for (int i = 0; i < pageCharCounts[pageIndex].length; i++) {
                if (lineIndex >= i) {
                    GameFacade.drawCanvasFlipped(dialogImage, pageCharCounts[pageIndex][i], x, y + lineSpacing * i);
                    // In state 1 only the line being revealed gets the overlay, while in state 5
                    // every shown line is covered so the page fades out together.
                    if (state == 1) {
                        if (i == lineIndex) {
                            GameFacade.fillRgbRows(fadeColor, x, y + lineSpacing * i, dialogImage.frameWidth, dialogImage.frameHeight);
                        }
                    } else if (state == 5) {
                        GameFacade.fillRgbRows(fadeColor, x, y + lineSpacing * i, dialogImage.frameWidth, dialogImage.frameHeight);
                    }
                }
            }
        }
        GameFacade.drawBitmap(footerAnim, (240 - footerAnim.getCurrentBoundsWidth()) / 2, 320 - footerAnim.getCurrentBoundsHeight() - 0);
    }


}
