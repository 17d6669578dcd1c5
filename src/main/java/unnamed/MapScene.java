package unnamed;

/**
 * World map scene.
 * Handles the scrolling map rendering and the area/scene selection. The selected
 * entry is returned via {@link #getSceneIds()}.
 * Map layout and navigation parameters are read from a parameter record at construction time.
 */
public class MapScene {

    /** State value indicating the map is rendered but not yet interactive (open animation in progress). */
    private static final byte STATE_OPEN = 0;

    /** State value indicating the open animation has finished and the map is being revealed. */
    private static final byte STATE_OPENED = 1;

    /** State value indicating the map is fully open and the player can interact with it. */
    private static final byte STATE_OPERATION = 2;

    //////////////////////////
    // loaded data

    private final short mapOffsetX;
    private final short mapOffsetY;
    private final short clipX;
    private final short clipWidth;
    private final short scrollStepSlow;
    private final short scrollStepFast;
    private final short introSpeed;
    private final short introEndY;
    private final short numberX0;
    private final short numberX1;
    private final short numberX2;
    private final short numberX3;
    private final short numberY;
    private final short arrowMargin;
    private final short edgeMargin;
    private final short fadeThreshold;
    private final short fadeStep;
    private final short nameOffsetX;
    private final short nameOffsetY;
    private final short eventPeriod;
    private final short textX1;
    private final short textX2;
    private final short textY;

    private final short[] itemWidths;
    private final short[] starOffsetY;

    private final byte[][] areaSceneIds;
    private final byte[][] sceneIds;

    private final byte[][] lookupTable = {
            { 0, -1, 1 },
            { 2, 3, 4, 5 },
            { 6, 7, 8, 9 },
            { 10, 11, 12, 13 }
    };

    //////////////////////////
    // state

    /** Current horizontal scroll offset between the map image and the visible frame. */
    private int scrollOffset;

    /** Current map state (open animation, opened, or operation). */
    private byte state;

    //////////////////////////
    // general transition variables

    /** Vertical offset of the map panel during the open/close animation. */
    private int introOffsetY;

    /** Display height of the map middle panel during the open animation. */
    private int panelHeight;

    /** Vertical offset added to the selected scene name. */
    private int starFlashTimer;

    /** True when the view scrolled left since the last render; the left arrow is then drawn shifted. */
    private boolean scrollLeftPending;

    /** True when the view scrolled right since the last render; the right arrow is then drawn shifted. */
    private boolean scrollRightPending;

    /** Frame counter for consecutive left-key holds. */
    private int leftHoldFrames;

    /** Frame counter for consecutive right-key holds. */
    private int rightHoldFrames;

    /** Index of the currently selected scene in {@link #sceneIds}. */
    private int selectedIndex;

    /** Index of the currently selected area in {@link #areaSceneIds}. */
    private int areaIndex;

    /** Left/right arrow image displayed beside the map when it can be scrolled. */
    private SpriteImage arrowImage;

    /** Top cover panel image (shown above the map during animation). */
    private SpriteImage mapTopImage;

    /** Bottom cover panel image (shown below the map during animation). */
    private SpriteImage mapBottomImage;

    /** Middle frame image containing the clipped map area. */
    private SpriteImage mapMiddleImage;

    /** Decorative cover image drawn on top of the middle frame. */
    private SpriteImage mapCoverImage;

    /** Full map layout bitmap, scrolled horizontally inside the clip region. */
    private SpriteImage mapImage;

    /** Map text label image with two frames. */
    private SpriteImage mapTextImage;

    /** Area name texture source with one frame per area. */
    private SpriteImage areaNameImage;

    /** Scene name texture source with one frame per scene. */
    private SpriteImage sceneNameImage;

    /** Blank map-text background image used behind the highlighted scene name. */
    private SpriteImage mapTextBlankImage;

    /** Confirm button image shown at the bottom right. */
    private SpriteImage okImage;

    /** Number sprite, sequence 0. */
    private Sprite number0Sprite;
    /** Number sprite, sequence 2. */
    private Sprite number2Sprite;
    /** Number sprite, sequence 3. */
    private Sprite number3Sprite;
    /** Number sprite, sequence 1. */
    private Sprite number1Sprite;

    /** Star marker sprites for each scene. */
    private Sprite[] starSprites;

    /** Scroll mode: automatic scrolling to the left (offset grows). */
    private static final byte SCROLL_CENTER_RIGHT = 1;

    /** Scroll mode: automatic scrolling to the right (offset shrinks). */
    private static final byte SCROLL_CENTER_LEFT = 2;

    /** Current automatic scroll mode (0 = manual, 1 = center right, 2 = center left). */
    private byte scrollMode;

    private byte lookupTable(short[] position) {
        return lookupTable[position[0]][position[1]];
    }

    /**
     * Loads all UI resources and builds lookup tables from game data.
     * Reads the map parameter record to populate navigation parameters,
     * area/scene IDs and layout positions.
     */
    public MapScene() {
        ParamBlock record = GameFacade.getMapUi();
        int i = -1;
        mapOffsetX = (Short) record.getItem(++i);
        mapOffsetY = (Short) record.getItem(++i);
        clipX = (Short) record.getItem(++i);
        clipWidth = (Short) record.getItem(++i);
        scrollStepSlow = (Short) record.getItem(++i);
        scrollStepFast = (Short) record.getItem(++i);
        introSpeed = (Short) record.getItem(++i);
        introEndY = (Short) record.getItem(++i);
        numberX0 = (Short) record.getItem(++i);
        numberX1 = (Short) record.getItem(++i);
        numberX2 = (Short) record.getItem(++i);
        numberX3 = (Short) record.getItem(++i);
        numberY = (Short) record.getItem(++i);
        arrowMargin = (Short) record.getItem(++i);
        edgeMargin = (Short) record.getItem(++i);
        fadeThreshold = (Short) record.getItem(++i);
        fadeStep = (Short) record.getItem(++i);
        nameOffsetX = (Short) record.getItem(++i);
        nameOffsetY = (Short) record.getItem(++i);
        // eventPeriod is used as a modulo divisor in update(). If scaling yields 0, the key-repeat
        // logic throws.
        eventPeriod = (short) GameFacade.scaleByFrameRate((Integer) record.getItem(++i));
        textX1 = (Short) record.getItem(++i);
        textX2 = (Short) record.getItem(++i);
        textY = (Short) record.getItem(++i);
        itemWidths = (short[]) record.getItem(++i);
        starOffsetY = (short[]) record.getItem(++i);
        byte[] record01 = (byte[]) record.getItem(++i);
        byte[] record02 = (byte[]) record.getItem(++i);
        areaSceneIds = new byte[record01.length][];
        // record01 holds the number of scenes in each area, and record02 holds all scene ids in
        // sequence. k walks through record02 across every area, so record02 needs at least the sum
        // of record01's entries.
        for (int m = 0, k = 0; m < areaSceneIds.length; m++) {
            areaSceneIds[m] = new byte[record01[m]];
            for (int j = 0; j < areaSceneIds[m].length; j++) {
                areaSceneIds[m][j] = record02[k++];
            }
        }
        byte[] record11 = (byte[]) record.getItem(++i);
        byte[] record12 = (byte[]) record.getItem(++i);
        // Each scene keeps the pair (record11[m], record12[m]), and that pair is what getSceneIds
        // returns. record12 must be at least as long as record11.
        sceneIds = new byte[record11.length][2];
        for (int m = 0; m < sceneIds.length; m++) {
            sceneIds[m][0] = record11[m];
            sceneIds[m][1] = record12[m];
        }

        arrowImage = GameFacade.loadImageScaled("ui_arrow_0", 1, 2);
        mapTopImage = GameFacade.loadImage("map_top");
        mapBottomImage = GameFacade.loadImage("map_bottom");
        mapMiddleImage = GameFacade.loadImage("map_middle");
        mapCoverImage = GameFacade.loadImage("map_cover");
        mapImage = GameFacade.loadImage("map");
        mapTextImage = GameFacade.loadImageScaled("map_txt", 2, 1);
        // The area and scene name images are cut into one frame per area or scene, matching the
        // lengths of the loaded tables.
        areaNameImage = GameFacade.loadImageScaled("area_name", areaSceneIds.length, 1);
        sceneNameImage = GameFacade.loadImageScaled("scene_name", sceneIds.length, 1);
        mapTextBlankImage = GameFacade.loadImage("map_txt_blank");
        okImage = GameFacade.loadImageScaled("ui_ok", 1, 2);
        number0Sprite = GameFacade.loadBitmap("number_2468");
        number0Sprite.setSequence(0);
        number1Sprite = GameFacade.loadBitmap("number_2468");
        number1Sprite.setSequence(1);
        number2Sprite = GameFacade.loadBitmap("number_2468");
        number2Sprite.setSequence(2);
        number3Sprite = GameFacade.loadBitmap("number_2468");
        number3Sprite.setSequence(3);
        starSprites = new Sprite[sceneIds.length];
        for (int i2 = 0; i2 < starSprites.length; i2++) {
            starSprites[i2] = GameFacade.loadBitmap("map_star");
        }

        scrollLeftPending = false;
    }

    public final void reset() {
        scrollOffset = 0;
        // The current map's table position selects the starting scene. An entry of -1 in
        // lookupTable would give an invalid selectedIndex.
        selectedIndex = lookupTable(GameFacade.getCurrentMap().getTable());
        scrollMode = 0;
        updateAreaIndex();
        scrollLeftPending = false;
        scrollRightPending = false;

        setState(STATE_OPEN);
    }

    public final boolean isSelecting() {
        return state == STATE_OPERATION;
    }

    private void setState(byte value) {
        state = value;

        leftHoldFrames = 0;
        rightHoldFrames = 0;

        switch (state) {
            case STATE_OPEN -> {
                // The panel starts fully above the screen, offset by the combined height of the
                // top and bottom covers, and slides down by introSpeed each frame.
                introOffsetY = -mapTopImage.frameHeight - mapBottomImage.frameHeight;
                panelHeight = 0;
            }

            case STATE_OPENED -> introOffsetY = introEndY;

            case STATE_OPERATION -> {
                panelHeight = mapMiddleImage.frameHeight;
                // Star sequences are set before the two moves. Calling left and then right with
                // state already OPERATION nudges the selection onto a flagged neighbour and
                // triggers clampScroll, which can start an auto-scroll.
                updateStarMarks();
                moveSelectionLeft();
                moveSelectionRight();
            }

            default -> {
            }
        }
    }

    private void updateStarMarks() {
        for (int i = 0; i < starSprites.length; i++) {
            if (GameFacade.hasWorldFlag(i)) {
                if (i == selectedIndex) {
                    starSprites[i].setSequence(1);
                } else {
                    starSprites[i].setSequence(0);
                }
            }
        }
    }

    /**
     * When the selected index is in no area, areaIndex keeps its previous value.
     */
    private void updateAreaIndex() {
        for (int m = 0; m < areaSceneIds.length; m++) {
            for (int j = 0; j < areaSceneIds[m].length; j++) {
                if (selectedIndex == areaSceneIds[m][j]) {
                    areaIndex = m;
                    return;
                }
            }
        }
    }

    private void clampScroll() {
        int frameX = (240 - mapMiddleImage.frameWidth) / 2;
        // Distance from the clip's left edge to the selected scene's star, ignoring the frame and
        // map offsets; below edgeMargin the map auto-scrolls right to bring the star back into
        // view.
        int del = scrollOffset + itemWidths[selectedIndex];
        if (del < edgeMargin) {
            scrollMode = SCROLL_CENTER_RIGHT;
        } else if (frameX + scrollOffset + mapOffsetX + itemWidths[selectedIndex] > frameX + mapMiddleImage.frameWidth - edgeMargin) {
            scrollMode = SCROLL_CENTER_LEFT;
        }
    }

    public final byte moveSelectionLeft() {
        if (!isSelecting()) {
            return -128;
        }

        if (selectedIndex > 0) {
            int lowIndex = selectedIndex;
            selectedIndex--;
            // Scenes without their world flag set are skipped. When no flagged scene lies below,
            // the selection stays where it was. Scene 0 ends the search whether or not it is
            // flagged.
            while (!GameFacade.hasWorldFlag(selectedIndex) && selectedIndex >= 0) {
                if (selectedIndex == 0) {
                    selectedIndex = lowIndex;
                    break;
                } else {
                    selectedIndex--;
                }
            }

            if (lowIndex != selectedIndex) {
                starFlashTimer = 0;
                starSprites[lowIndex].setSequence(0);
                starSprites[selectedIndex].setSequence(1);
                updateAreaIndex();
            }
        }

        clampScroll();

        return -128;
    }

    public final byte moveSelectionRight() {
        if (!isSelecting()) {
            return -128;
        }

        if (selectedIndex < sceneIds.length - 1) {
            int lowIndex = selectedIndex;
            selectedIndex++;
            // The mirror of moveSelectionLeft. Reaching the last index without finding a flagged
            // scene restores the old selection, and the last scene itself is never checked.
            while (!GameFacade.hasWorldFlag(selectedIndex) && selectedIndex <= sceneIds.length - 1) {
                if (selectedIndex == sceneIds.length - 1) {
                    selectedIndex = lowIndex;
                    break;
                } else {
                    selectedIndex++;
                }
            }

            if (lowIndex != selectedIndex) {
                starFlashTimer = 0;
                starSprites[lowIndex].setSequence(0);
                starSprites[selectedIndex].setSequence(1);
                updateAreaIndex();
            }
        }

        clampScroll();

        return -128;
    }

    public final byte scrollLeft() {
        if (!isSelecting()) {
            return -128;
        }

        if (scrollMode == 0) {
            scrollOffset += scrollStepSlow;
        } else {
            scrollOffset += scrollStepFast;
        }
        // Zero is the leftmost position, so the offset never goes positive and the map's left edge
        // never moves past the clip start.
        if (scrollOffset > 0) {
            scrollOffset = 0;
        }

        if (scrollMode == SCROLL_CENTER_RIGHT) {
            int del = scrollOffset + itemWidths[selectedIndex];
            // Centering right stops once the star passes the middle of the frame or the map has
            // reached its left end. Without the end check it would loop forever at offset 0.
            if (del > mapMiddleImage.frameWidth / 2 || scrollOffset == 0) {
                scrollMode = 0;
            }
        } else if (scrollMode == SCROLL_CENTER_LEFT) {
            // A manual left scroll cancels any auto-scroll toward the opposite side.
            scrollMode = 0;
        }

        scrollLeftPending = true;

        return -128;
    }

    public final byte scrollRight() {
        if (!isSelecting()) {
            return -128;
        }

        if (scrollMode == 0) {
            scrollOffset -= scrollStepSlow;
        } else {
            scrollOffset -= scrollStepFast;
        }
        // The most negative scroll offset is the point where the map's right edge lines up with
        // the clip's right edge. Example: a map 400 wide, clipWidth 200, mapOffsetX 20 and clipX
        // 20 give a limit of -200.
        int limit = -(mapImage.frameWidth - clipWidth + mapOffsetX - clipX);
        if (scrollOffset < limit) {
            scrollOffset = limit;
        }

        if (scrollMode == SCROLL_CENTER_LEFT) {
            int del = scrollOffset + itemWidths[selectedIndex];
            // This mirrors scrollLeft. Centering left stops once the star is left of the middle or
            // the map is at its right limit.
            if (del < mapMiddleImage.frameWidth / 2 || scrollOffset == limit) {
                scrollMode = 0;
            }
        } else if (scrollMode == SCROLL_CENTER_RIGHT) {
            scrollMode = 0;
        }

        scrollRightPending = true;

        return -128;
    }

    public final byte[] getSceneIds() {
        return sceneIds[selectedIndex];
    }

    public final void update() {
        switch (state) {
            case STATE_OPEN -> {
                introOffsetY += introSpeed;
                if (introOffsetY >= introEndY) {
                    setState(STATE_OPENED);
                }
            }

            case STATE_OPENED -> {
                panelHeight += introSpeed;
                if (panelHeight >= mapMiddleImage.frameHeight) {
                    setState(STATE_OPERATION);
                }
            }

            case STATE_OPERATION -> {
                if (GameFacade.isKeyPressed(-3)) {
                    scrollLeft();
                } else if (GameFacade.isKeyPressed(-4)) {
                    scrollRight();
                }
                // Selection repeats while the key is held
                if (GameFacade.isKeyPressed(-1)) {
                    // With a period of N frames, the first move fires on hold frame N-1 and then
                    // every N frames after that, so a tap shorter than N-1 frames does nothing.
                    if ((++leftHoldFrames % eventPeriod) == (eventPeriod - 1)) {
                        moveSelectionLeft();
                    }
                } else {
                    leftHoldFrames = 0;

                    if (GameFacade.isKeyPressed(-2)) {
                        if ((++rightHoldFrames % eventPeriod) == (eventPeriod - 1)) {
                            moveSelectionRight();
                        }
                    } else {
                        rightHoldFrames = 0;
                    }
                }
                // Offset of the selected scene name
                if (starFlashTimer > fadeThreshold) {
                    starFlashTimer += fadeStep;
                }
                // Automatic scrolling
                if (scrollMode == SCROLL_CENTER_RIGHT) {
                    scrollLeft();
                } else if (scrollMode == SCROLL_CENTER_LEFT) {
                    scrollRight();
                }
            }
        }
    }

    public final void updateSprites() {
        number0Sprite.updateFromClock();
        number2Sprite.updateFromClock();
        number3Sprite.updateFromClock();
        number1Sprite.updateFromClock();
        for (Sprite starSprite : starSprites) {
            starSprite.updateFromClock();
        }
    }

    public final void render() {
        // common
        GameFacade.drawCanvas(mapTopImage, (240 - mapTopImage.frameWidth) / 2, introOffsetY);

        int frameX = (240 - mapMiddleImage.frameWidth) / 2;
        int frameY = introOffsetY + mapTopImage.frameHeight;
        if (state == STATE_OPENED || state == STATE_OPERATION) {
            GameFacade.setClip(frameX, frameY, mapMiddleImage.frameWidth, panelHeight);
            GameFacade.drawCanvas(mapMiddleImage, frameX, frameY);
            // The map clip grows with the opening panel and is kept between 0 and the map image's
            // height.
            int clipHeight = frameY + panelHeight - mapOffsetY;
            if (clipHeight < 0) {
                clipHeight = 0;
            } else if (clipHeight > mapImage.frameHeight) {
                clipHeight = mapImage.frameHeight;
            }
            GameFacade.setClip(clipX, mapOffsetY, clipWidth, clipHeight);
            // map
            GameFacade.drawCanvas(mapImage, scrollOffset + mapOffsetX, mapOffsetY);
            // star
            if (state == STATE_OPERATION) {
                for (int i = 0; i < starSprites.length; i++) {
                    if (GameFacade.hasWorldFlag(i)) {
                        GameFacade.drawBitmap(starSprites[i], scrollOffset + mapOffsetX + itemWidths[i], mapOffsetY + starOffsetY[i]);
                    }
                }
            }

            // The clip is reset to the whole frame before the cover is drawn, so the cover is not
            // cut to the map region.
            GameFacade.setClip(frameX, frameY, mapMiddleImage.frameWidth, panelHeight);
            GameFacade.drawCanvas(mapCoverImage, (240 - mapCoverImage.frameWidth) / 2, frameY);

            // scene name
            if (state == STATE_OPERATION) {
                GameFacade.setClip(clipX, frameY, clipWidth, panelHeight);
                int toY = (mapOffsetY + starOffsetY[selectedIndex] - mapTextBlankImage.frameHeight + starFlashTimer);
                GameFacade.drawCanvas(mapTextBlankImage, scrollOffset + mapOffsetX + itemWidths[selectedIndex] - mapTextBlankImage.frameWidth / 2, toY);
                GameFacade.drawCanvasFlipped(sceneNameImage, selectedIndex, scrollOffset + mapOffsetX + itemWidths[selectedIndex] - sceneNameImage.frameWidth / 2, toY + (mapTextBlankImage.frameHeight - sceneNameImage.frameHeight) / 2);
            }

            GameFacade.resetClip();
        }
        // common
        GameFacade.drawCanvas(mapBottomImage, (240 - mapBottomImage.frameWidth) / 2, introOffsetY + mapTopImage.frameHeight + panelHeight);

        if (state == STATE_OPERATION) {
            // area name
            GameFacade.drawCanvasFlipped(areaNameImage, areaIndex, frameX + nameOffsetX, frameY + mapMiddleImage.frameHeight - areaNameImage.frameHeight - nameOffsetY);

            // An arrow is shown only on a side where more map remains. After a scroll in that
            // direction it is drawn shifted outward by arrowMargin for a single frame.
            if (scrollOffset < 0) {
                if (scrollLeftPending) {
                    scrollLeftPending = false;
                    GameFacade.drawCanvasFlipped(arrowImage, 0, frameX - arrowMargin, frameY + (mapMiddleImage.frameHeight - arrowImage.frameHeight) / 2);
                } else {
                    GameFacade.drawCanvasFlipped(arrowImage, 0, frameX, frameY + (mapMiddleImage.frameHeight - arrowImage.frameHeight) / 2);
                }
            } else {
                scrollLeftPending = false;
            }
            if (scrollOffset > -(mapImage.frameWidth - clipWidth + mapOffsetX - clipX)) {
                if (scrollRightPending) {
                    scrollRightPending = false;
                    GameFacade.drawCanvasFlipped(arrowImage, 1, frameX + mapMiddleImage.frameWidth - arrowImage.frameWidth + arrowMargin, frameY + (mapMiddleImage.frameHeight - arrowImage.frameHeight) / 2);
                } else {
                    GameFacade.drawCanvasFlipped(arrowImage, 1, frameX + mapMiddleImage.frameWidth - arrowImage.frameWidth, frameY + (mapMiddleImage.frameHeight - arrowImage.frameHeight) / 2);
                }
            } else {
                scrollRightPending = false;
            }

            GameFacade.drawCanvasFlipped(mapTextImage, 0, textX1, textY);
            GameFacade.drawCanvasFlipped(mapTextImage, 1, textX2, textY);

            GameFacade.drawBitmap(number0Sprite, numberX0, numberY);
            GameFacade.drawBitmap(number2Sprite, numberX2, numberY);
            GameFacade.drawBitmap(number3Sprite, numberX3, numberY);
            GameFacade.drawBitmap(number1Sprite, numberX1, numberY);

            // The OK button sits 5 pixels in from the bottom-right corner of the 240x320 screen.
            int okX = 240 - okImage.frameWidth - 5;
            int okY = 320 - okImage.frameHeight - 5;
            GameFacade.drawCanvasFlipped(okImage, 1, okX, okY);
        }
    }

}
