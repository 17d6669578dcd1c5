/*
 * Runs a dialog box through a phase machine. loadStage reads a stage record, loads the portrait
 * and name sprites, builds the TextBox and sets phase 0. Each frame, updateMovement slides the
 * portrait and steps the shake table, updateInput advances the speak animation (phase 1 to 2,
 * phase 3 to 5), and render draws what the current phase shows. tryAdvance pages the text in phase
 * 2 and either chains the next record's text in place or starts the outro. requestSkip sets a flag
 * that ends phase 2 and blocks chaining, and isFinished reports phase 5.
 */
package unnamed;

/**
 * Shows a dialog box at the bottom of the screen with a portrait that
 * slides in and out, paged text and two animated number sprites.
 */
public class LevelController {
    /**
     * Stop point of the slide-in as a share of the 240-pixel width. Item 0 is a percentage, so 50
     * gives 240 * 50 / 100 = 120.
     */
    private final short trackLength;
    private final short startX;
    private final short startY;
    private final short thumbHeight;
    private final short spacing;
    private final short bottomOffset;
    private final byte speed;
    private final byte[] shakeX;
    private final byte[] shakeY;
    /**
     * Sequence index of the intro animation in the speak bitmap. The outro uses the next sequence,
     * introFrame + 1.
     */
    private byte introFrame;
    /**
     * Side the portrait enters from: 0 and 2 from the left, 1 and 3 from the right. Directions 2
     * and 3 move 240 pixels a frame, so they arrive in one step.
     */
    private byte direction;
    /**
     * Exit movement for phase 3, chosen apart from direction: 0 moves left by speed, 1 moves right
     * by speed, and 2 and 3 jump 240 pixels left or right.
     */
    private byte mode;
    /**
     * Current phase: 0 slide in, 1 intro animation, 2 text shown, 3 outro, 5 done.
     */
    private byte phase;
    /**
     * Stage index to chain to, or -128 for none.
     */
    private short nextDialog;
    private final short baseX;
    private final short baseY;
    private short positionX;
    private short secondX;
    private final SpriteImage background;
    private SpriteImage mainSprite;
    private SpriteImage secondSprite;
    private byte loopMode;
    private byte shake;
    private Sprite currentAnim;
    private final Sprite numberAnim;

    private TextBox timeline;
    /**
     * Next index into shakeX and shakeY, or -128 while no shake runs.
     */
    private int shakeIndex;
    private int shakeXOffset;
    private int shakeYOffset;
    private boolean skipRequested;
    private Sprite counterAnim;

    public LevelController() {
        ParamBlock params = GameFacade.getDialogUi();

        trackLength = (short) (240 * ((Byte) params.getItem(0)).byteValue() / 100);
        ((Short) params.getItem(1)).shortValue();
        ((Short) params.getItem(2)).shortValue();
        ((Short) params.getItem(3)).shortValue();
        this.startX = ((Short) params.getItem(4));
        this.startY = ((Short) params.getItem(5));
        this.thumbHeight = ((Short) params.getItem(6));
        this.spacing = ((Short) params.getItem(7));
        this.bottomOffset = ((Short) params.getItem(8));
        this.speed = ((Byte) params.getItem(9));
        this.shakeX = ((byte[]) params.getItem(10));
        this.shakeY = ((byte[]) params.getItem(11));
        this.background = GameFacade.loadImageScaled("dialog_back", 1, 1);
        this.numberAnim = GameFacade.loadBitmap("number_2468");
        this.numberAnim.setSequence(9);
        // Anchor for the speak animation: the horizontal centre of the 240-wide area and the
        // vertical middle of the panel, which render draws with its bottom at 320.
        this.baseX = 120;
        baseY = (short) (320 - this.background.frameHeight / 2);
        // Second copy of the same number bitmap, set to sequence 8. updateInput ticks it in every
        // phase but 5, while numberAnim ticks only in phase 2.
        counterAnim = GameFacade.loadBitmap("number_2468");
        counterAnim.setSequence(8);
    }

    public final void loadStage(short stageIndex) {
        GameFacade.getCurrentMap();
        GameFacade.getCurrentMap();
        GameFacade.getCurrentMap().player.releaseLeft();
        GameFacade.getCurrentMap().player.releaseRight();
        skipRequested = false;
        // Each stage gets a fresh speak animation, because phase 3 sets currentAnim to null once
        // the outro ends.
        currentAnim = GameFacade.loadBitmap("speak");

        UnitDefinition unitDef = GameFacade.getCurrentMap().getDialog(stageIndex);
        applyStageData(unitDef);
        byte range = unitDef.range;
        byte team = unitDef.team;

        // A range of -128 means no portrait, and setPhase(0) then goes straight on to phase 1.
        if (range != -128) {
            this.mainSprite = GameFacade.loadImageScaled(GameFacade.getDialogHead(range), 1, 1);
        } else {
            this.mainSprite = null;
        }

        if (team != -128) {
            this.secondSprite = GameFacade.loadImageScaled(GameFacade.getDialogName(team), 1, 1);
            switch (this.direction) {
                case 0:
                case 2:
                    this.secondX = this.spacing;
                    break;
                default:
                    // Right-aligned: with spacing 8 and a 60-wide name sprite, secondX is 240 - 8
                    // - 60 = 172.
                    this.secondX = (short) (240 - this.spacing - this.secondSprite.frameWidth);
                    break;
            }
        } else {
            this.secondSprite = null;
        }

        // Recomputes secondX for directions 0 to 3. For any other direction the default branch
        // above keeps the right-aligned value.
        if (this.secondSprite != null) {
            switch (this.direction) {
                case 0:
                case 2:
                    this.secondX = this.spacing;
                    break;
                case 1:
                case 3:
                    this.secondX = (short) (240 - this.spacing - this.secondSprite.frameWidth);
                    break;
                default:
                    break;
            }
        }

        // Builds the TextBox that phase 2 paints and tryAdvance pages.
        loadStageTimeline(stageIndex);
        setPhase((byte) 0);
    }

    private void applyStageData(UnitDefinition unitDef) {
        nextDialog = unitDef.cost;
        loopMode = unitDef.kind;
        shake = unitDef.priority;
        introFrame = unitDef.level;
        direction = unitDef.flags;
        mode = unitDef.speed;
        // Clears any shake left from the previous stage. onStageEnd restarts it when phase 2
        // begins.
        shakeIndex = -128;
    }

    /**
     * tryAdvance also calls this to swap in the next record's text without resetting the portrait,
     * the name sprite or the phase.
     */
    private void loadStageTimeline(short stageIndex) {
        UnitDefinition unitDef = GameFacade.getCurrentMap().getDialog(stageIndex);
        nextDialog = unitDef.cost;
        loopMode = unitDef.kind;
        shake = unitDef.priority;
        shakeIndex = -128;
        timeline = new TextBox(unitDef.shape);
    }

    public final boolean isFinished() {
        if (this.phase == 5) {
            return true;
        }
        return false;
    }

    private void onStageEnd() {
        // The shake only starts when shake is 1.
        if (shake == 1)
            shakeIndex = 0;
    }

    /**
     * Runs the entry action of each phase. Phase 0 without a portrait moves on to phase 1 by a
     * recursive call.
     */
    private void setPhase(byte phase) {
        this.phase = phase;
        switch (this.phase) {
            case 0:
                if (this.mainSprite == null) {
                    setPhase((byte) 1);
                    return;
                }
                switch (this.direction) {
                    case 0:
                    case 2:
                        // Starts fully off the left edge, so an 80-wide portrait starts at -80.
                        this.positionX = (short) -this.mainSprite.frameWidth;
                        break;
                    case 1:
                    case 3:
                        this.positionX = 240;
                        break;
                    default:
                        break;
                }
                return;
            case 1:
                currentAnim.setSequence(this.introFrame);
                return;
            case 2:
                // Entering the text phase starts the shake if this stage asks for it.
                onStageEnd();
                return;
            case 3:
                currentAnim.setSequence(this.introFrame + 1);
                return;
            case 5:
                // A loopMode of 1 chains to the next stage after the outro ends, unless the player
                // skipped or nextDialog is -128. That reload brings the phase back to 0.
                if (this.loopMode == 1 && !this.skipRequested && this.nextDialog != -128) {
                    loadStage(this.nextDialog);
                    return;
                }
                break;
            default:
                break;
        }
    }

    public final byte requestSkip() {
        this.skipRequested = true;
        return -128;
    }

    /**
     * Works only in phase 2. When advancePage reports true, either the next record's text
     * continues in place and its shake restarts (loopMode 0, nextDialog set, no skip), or the
     * outro begins and 0 is returned. Every other case returns -128.
     */
    public final byte tryAdvance() {
        if (this.phase != 2) {
            return -128;
        }
        if (this.timeline.advancePage()) {
            if ((this.nextDialog != -128)
                    && (this.loopMode == 0)
                    && !this.skipRequested) {
                loadStageTimeline(this.nextDialog);
                onStageEnd();
            } else {
                setPhase((byte) 3);
                return 0;
            }
        }
        return -128;
    }

    public final void updateMovement() {
        switch (this.phase) {
            case 0:
                switch (this.direction) {
                    case 0:
                        this.positionX = (short) (this.positionX + this.speed);
                        // Example: trackLength 120 and an 80-wide portrait starting at -80 with
                        // speed 10 reach 40 on the 12th frame, which puts the right edge at 120.
                        if (this.positionX + this.mainSprite.frameWidth >= this.trackLength) {
                            this.positionX = (short) (this.trackLength - this.mainSprite.frameWidth);
                            setPhase((byte) 1);
                        }
                        break;
                    case 1:
                        this.positionX = (short) (this.positionX - this.speed);
                        // Mirror of case 0: the slide stops when the left edge reaches 240 -
                        // trackLength.
                        if (this.positionX <= 240 - this.trackLength) {
                            this.positionX = (short) (240 - this.trackLength);
                            setPhase((byte) 1);
                        }
                        break;
                    case 2:
                        // A 240-pixel step lands past the stop point in one frame, and the clamp
                        // then sets the final position.
                        this.positionX = (short) (this.positionX + 240);
                        if (this.positionX + this.mainSprite.frameWidth >= this.trackLength) {
                            this.positionX = (short) (this.trackLength - this.mainSprite.frameWidth);
                            setPhase((byte) 1);
                        }
                        break;
                    case 3:
                        this.positionX = (short) (this.positionX - 240);
                        if (this.positionX <= 240 - this.trackLength) {
                            this.positionX = (short) (240 - this.trackLength);
                            setPhase((byte) 1);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                // A null portrait has no slide-out, so the off-screen check in updateInput passes
                // at once.
                if (this.mainSprite != null) {
                    switch (this.mode) {
                        case 0:
                            this.positionX = (short) (this.positionX - this.speed);
                            break;
                        case 1:
                            this.positionX = (short) (this.positionX + this.speed);
                            break;
                        case 2:
                            this.positionX = (short) (this.positionX - 240);
                            break;
                        case 3:
                            this.positionX = (short) (this.positionX + 240);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1:
            case 2:
            default:
                break;
        }
        // Reads one table entry per frame. shakeY is read at the same index, so it needs at least
        // shakeX.length entries. After the last entry, both offsets go back to 0.
        if (this.shakeIndex >= 0) {
            this.shakeXOffset = this.shakeX[this.shakeIndex];
            this.shakeYOffset = this.shakeY[this.shakeIndex];
            this.shakeIndex += 1;
            if (this.shakeIndex > this.shakeX.length - 1) {
                this.shakeIndex = -128;
                this.shakeXOffset = 0;
                this.shakeYOffset = 0;
            }
        }
    }

    /**
     * Ticks animations and moves phases forward each frame. Phase 1 waits for the intro's last
     * frame, phase 2 ticks numberAnim and leaves on a skip, and phase 3 waits for the outro and
     * then for the portrait to leave the screen.
     */
    public final void updateInput() {
        switch (this.phase) {
            case 0:
            default:
                break;
            case 1:
                if (currentAnim.isLastFrame()) {
                    setPhase((byte) 2);
                } else {
                    currentAnim.updateFromClock();
                }
                break;
            case 2:
                this.numberAnim.updateFromClock();
                if (this.skipRequested) {
                    setPhase((byte) 3);
                }
                break;
            case 3:
                if (currentAnim != null) {
                    if (currentAnim.isLastFrame()) {
                        currentAnim = null;
                        // wait while the portrait is still on screen
                        if ((this.mainSprite != null)
                                && (this.positionX + this.mainSprite.frameWidth > 0)
                                && (this.positionX < 240)) {
                            break;
                        }
                        setPhase((byte) 5);
                        break;
                    }
                    currentAnim.updateFromClock();
                    break;
                }
                // currentAnim was nulled on an earlier frame, so only the portrait position is
                // left to wait on.
                if ((this.mainSprite != null)
                        && (this.positionX + this.mainSprite.frameWidth > 0)
                        && (this.positionX < 240)) {
                    break;
                }
                setPhase((byte) 5);
                break;
        }
        // The phase is checked after the switch because setPhase(5) may have loaded the next stage
        // and set the phase back to 0.
        if (this.phase != 5) {
            this.counterAnim.updateFromClock();
        }
    }

    public final void render() {
        if (this.phase == 5) {
            return;
        }
        // Top of the panel, whose bottom rests on the 320-pixel bottom edge.
        int panelY = 320 - this.background.frameHeight;
        // The portrait's bottom is placed thumbHeight below the panel top. It is drawn before the
        // panel, so the panel covers that overlap.
        if (this.mainSprite != null) {
            switch (direction) {
                case 0:
                case 2:
                    GameFacade.drawCanvasAt(mainSprite, positionX,
                            panelY - mainSprite.frameHeight + thumbHeight, 2);
                    break;
                default:
                    GameFacade.drawCanvas(mainSprite, positionX,
                            panelY - mainSprite.frameHeight + thumbHeight);
                    break;
            }
        }
        GameFacade.drawCanvas(background, 0, panelY);
        // The speak animation stays hidden in phase 0 while the portrait slides, and it is null
        // after the outro.
        if ((this.phase != 0) && (currentAnim != null)) {
            GameFacade.drawBitmap(currentAnim, this.baseX + this.shakeXOffset,
                    this.baseY + this.shakeYOffset);
        }
        if (this.phase == 2) {
            this.timeline.paint(0, 0, this.shakeXOffset, this.shakeYOffset);
            if (this.secondSprite != null) {
                GameFacade.drawCanvas(this.secondSprite, this.secondX,
                        panelY - this.secondSprite.frameHeight + this.bottomOffset);
            }
            GameFacade.drawBitmap(this.numberAnim, this.startX + this.shakeXOffset, this.startY + this.shakeYOffset);
            // Centred horizontally from the current frame bounds and resting on the bottom edge.
            GameFacade.drawBitmap(this.counterAnim, (240 - this.counterAnim.getCurrentBoundsWidth()) / 2,
                    320 - this.counterAnim.getCurrentBoundsHeight() - 0);
        }
    }
}
