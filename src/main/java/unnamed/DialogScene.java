package unnamed;

/**
 * Dialog scene that shows pages of text lines over a sky background.
 * Lines fade in one after another; after the last page the scene ends.
 * A cursor sprite is drawn at the bottom of the screen.
 */
public class DialogScene extends UnitManager {

    //////////////////////////
    // states

    private static final byte ST_APPEAR = 0;
    private static final byte ST_LINE_FADE_IN = 1;
    private static final byte ST_LINE_DISPLAY = 2;
    private static final byte ST_LINE_CHANGE = 3;
    private static final byte ST_LINE_FADE_OUT = 5;
    private static final byte ST_EXIT = 6;
    private static final byte ST_LINE_RETURN = 7;

    //////////////////////////
    // background images

    /** Y offset for background layer (always 0). */
    private static final short[] zeroOffsets = new short[1];

    /** Background layer image name (sky backdrop). */
    private static final String[] backgroundNames = { "back_skyback" };

    //////////////////////////
    // Declare fixed attributes

    /** Line spacing in pixels. */
    private final short lineSpacing;

    /** Frames to wait before fade-in begins. */
    private final int appearDelay;

    /** Fade-in/out transition duration in frames. */
    private final int fadeFrames;

    /** Frames to display each line or page change before moving on. */
    private final int holdFrames;

    /** Frames to wait after the last page before the scene ends. */
    private final int exitFrames;

    //////////////////////////
    // Declare the variable

    /** Frame indices of the text line images, grouped by page. */
    private final byte[][] lineCharIndices;

    private byte state;

    private int timer;

    private int tintColor;

    private int pageIndex;

    private int charIndex;

    private SpriteImage[] backgroundImages;

    private SpriteImage frameImage;

    private Sprite cursorSprite;

    public DialogScene() {
        ParamBlock record = (ParamBlock) GameFacade.loadUiRecord("ui_second_dialog_window").getItem(0);
        int i = -1;
        lineSpacing = (Short) record.getItem(++i);
        appearDelay = GameFacade.scaleByFrameRate((Integer) record.getItem(++i));
        fadeFrames = GameFacade.scaleByFrameRate((Integer) record.getItem(++i));
        holdFrames = GameFacade.scaleByFrameRate((Integer) record.getItem(++i));
        exitFrames = GameFacade.scaleByFrameRate((Integer) record.getItem(++i));
        byte[] record0 = (byte[]) record.getItem(++i);
        // j numbers the lines consecutively across all pages, and its final value becomes the
        // frame count of dialog_heaven. That count must stay within the byte range.
        byte j = 0;
        lineCharIndices = new byte[record0.length][];
        for (int m = 0; m < lineCharIndices.length; m++) {
            lineCharIndices[m] = new byte[record0[m]];
            for (int k = 0; k < lineCharIndices[m].length; k++) {
                lineCharIndices[m][k] = j;
                j++;
            }
        }

        backgroundImages = new SpriteImage[backgroundNames.length];
        for (int j2 = 0; j2 < backgroundImages.length; j2++) {
            backgroundImages[j2] = GameFacade.loadImage(backgroundNames[j2]);
        }
        frameImage = GameFacade.loadImageScaled("dialog_heaven", j, 1);

        cursorSprite = GameFacade.loadBitmap("number_2468");
        cursorSprite.setSequence(8);

        setState(ST_APPEAR);
    }

    ///////////////////////////////
    // state control

    private void setState(byte newState) {
        state = newState;
        timer = 0;

        switch (state) {
            case ST_APPEAR -> {
                pageIndex = 0;
                charIndex = -1;
            }
            case ST_LINE_FADE_IN -> {
                tintColor = 0xff000000;
                charIndex++;
            }
            case ST_LINE_CHANGE -> {
                tintColor = 0xff000000;

                pageIndex++;
                charIndex = -1;
                // After the last page, pageIndex stays on a valid page and the scene moves
                // straight to exit. The recursive setState resets the timer.
                if (pageIndex >= lineCharIndices.length) {
                    pageIndex = lineCharIndices.length - 1;
                    setState(ST_EXIT);
                }
            }
            case ST_LINE_FADE_OUT -> tintColor = 0;
        }
    }

    public final void dispose() {
        // The frame image is dropped here, and onRender dereferences it unless the state is
        // ST_LINE_RETURN.
        frameImage = null;
    }

    public final byte pressFire() {
        return -128;
    }

    /**
     * Ends the scene; returns -128 when it has already ended.
     */
    public final byte pressKey0() {
        if (state != ST_LINE_RETURN) {
            setState(ST_LINE_RETURN);
            return 2;
        } else {
            return -128;
        }
    }

    public final byte update() {
        if (state != ST_LINE_RETURN) {
            switch (state) {
                case ST_APPEAR -> {
                    if (timer >= appearDelay) {
                        setState(ST_LINE_FADE_IN);
                        return -128;
                    }
                }
                case ST_LINE_FADE_IN -> {
                    if (timer > fadeFrames) {
                        setState(ST_LINE_DISPLAY);
                        return -128;
                    } else {
                        // The alpha byte drops from 255 to 0 as timer goes up to fadeFrames.
                        // Example: with fadeFrames 10 and timer 5, alpha is 128. A fadeFrames of 0
                        // would divide by zero; that is not reached when timer is 0, because the
                        // check is timer > fadeFrames.
                        tintColor = (255 - 255 * timer / fadeFrames << 24) + ((tintColor & 0x00ffffff));
                    }
                }
                case ST_LINE_DISPLAY -> {
                    if (timer > holdFrames) {
                        // Once the last line of the page has been shown and held, the page fades
                        // out. Otherwise the next line fades in.
                        if (charIndex >= lineCharIndices[pageIndex].length - 1) {
                            setState(ST_LINE_FADE_OUT);
                        } else {
                            setState(ST_LINE_FADE_IN);
                        }
                        return -128;
                    }
                }
                case ST_LINE_CHANGE -> {
                    if (timer > holdFrames) {
                        setState(ST_LINE_FADE_IN);
                        return -128;
                    }
                }
                case ST_LINE_FADE_OUT -> {
                    if (timer > fadeFrames) {
                        setState(ST_LINE_CHANGE);
                        return -128;
                    } else {
                        // This is the reverse ramp, with alpha going from 0 up to 255 over
                        // fadeFrames.
                        tintColor = (255 * timer / fadeFrames << 24) + ((tintColor & 0x00ffffff));
                    }
                }
                case ST_EXIT -> {
                    if (timer > exitFrames) {
                        setState(ST_LINE_RETURN);
                        return 2;
                    }
                }
            }
            // Branches without a return fall through to here, so the timer advances once per frame
            // in every active state.
            timer++;
            return -128;
        } else {
            return 2;
        }
    }

    /**
     * Animates the cursor; once the scene has ended, passes {0, 3} to the sound loader instead.
     */
    public final byte animate() {
        if (state != ST_LINE_RETURN) {
            cursorSprite.updateFromClock();
            return -128;
        } else {
            GameFacade.loadMap(new short[] { 0, 3 });
            return 2;
        }
    }

    public final void onRender() {
        if (state == ST_LINE_RETURN) {
            return;
        }

        //////////////////////////////
        // the background

        for (int i = 0; i < backgroundImages.length; i++) {
            GameFacade.drawCanvas(backgroundImages[i], 0, zeroOffsets[i]);
        }

        //////////////////////////////
        // the content

        if (state != ST_EXIT && state != ST_LINE_CHANGE) {
            // Text lines of the current page, centered vertically
            int totalHeight = lineSpacing * lineCharIndices[pageIndex].length;
            int frameX = (240 - frameImage.frameWidth) / 2;
            int frameY = (320 - totalHeight) / 2;
            for (int m = 0; m < lineCharIndices[pageIndex].length; m++) {
                // Draws lines up to the current line index
                if (charIndex < m) {
                    break;
                }
                GameFacade.drawCanvasFlipped(frameImage, lineCharIndices[pageIndex][m], frameX, frameY + lineSpacing * m);
            }
        }

        //////////////////////////////
        // the cursor

        GameFacade.drawBitmap(cursorSprite, (240 - cursorSprite.getCurrentBoundsWidth()) / 2, 320 - cursorSprite.getCurrentBoundsHeight() - 0);
    }

}
