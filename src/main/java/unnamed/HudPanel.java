package unnamed;

/**
 * The HUD panel drawn during gameplay.
 * Contains: player portrait, HP bar, MP bar, target energy meter, score, combo counter,
 * boss health bar, and the "DOUBLE ATTACK" banner.
 */
public class HudPanel
{
    // ========== HUD scroll/timing constants ==========

    private final int minDelay;         // min frames before random display
    private final int maxDelay;         // max frames before random display
    private final int attackInterval;   // frames before combo resets on its own
    private final short scoreX;         // score x position
    private final short scoreY;         // score y position
    private final short comboX;         // combo number x position
    private final short comboY;         // combo number y position
    private final short txtX;           // "DOUBLE ATTACK" text x position
    private final short txtY;           // "DOUBLE ATTACK" text y position
    private final short menuX;          // menu log icon x
    private final short menuY;          // menu log icon y
    private final short propX;          // energy meter x
    private final short propY;          // energy meter y
    private final short propOffX;       // energy meter x offset
    private final short propOffY;       // energy meter y offset
    private final short headX;          // player portrait x
    private final short headY;          // player portrait y
    private final short hpX;            // HP bar x
    private final short hpY;            // HP bar y
    private final short mpX;            // MP bar x
    private final short mpY;            // MP bar y
    private final short bossY;          // boss blood bar y position
    private final short bossInset;      // boss blood bar x inset
    private final short hpBarY;         // boss HP bar y offset within boss blood bar
    private final byte hpScrollSpeed;   // HP bar scroll speed (pixels per frame)
    private final byte mpScrollSpeed;   // MP bar scroll speed
    private final byte propScrollSpeed; // energy meter scroll speed
    private final byte bossScrollSpeed; // boss HP scroll speed

    // ========== HUD images ==========

    private SpriteImage headImage;       // player portrait icon
    private SpriteImage hpBlankImage;    // HP bar background (empty)
    private SpriteImage hpBottomImage;   // HP bar bottom frame
    private SpriteImage hpImage;         // HP bar fill (scrolling horizontal)
    private SpriteImage hpCoverImage;    // HP bar end cap
    private SpriteImage mpBlankImage;    // MP bar background
    private SpriteImage mpBottomImage;   // MP bar bottom frame
    private SpriteImage mpImage;         // MP bar fill (scrolling horizontal)
    private SpriteImage mpCoverImage;    // MP bar end cap
    private SpriteImage propBlankImage;  // energy meter background
    private SpriteImage propBottomImage; // energy meter bottom frame
    private SpriteImage propEnergyImage; // energy meter fill (scrolling)
    private SpriteImage bossBloodImage;  // boss blood bar background
    private SpriteImage menuLogImage;    // menu log message icon
    private SpriteImage doubleAttackImage; // "DOUBLE ATTACK" text

    // ========== Timing phase ==========

    private byte phase;         // random-display phase: -128 until the delay elapses, then a random value
    private int phaseTimer;     // current timer for random-display phases
    private int phaseDelay;     // delay before the phase changes

    private int attackCounter;  // frames since last combo change (resets combo after attackInterval)
    private int hpOffset;       // HP bar horizontal scroll offset
    private int mpOffset;       // MP bar horizontal scroll offset
    private int propOffset;     // energy meter horizontal scroll offset
    private int bossOffset;     // boss HP bar horizontal scroll offset

    // ========== Player stats ==========

    private Counter playerHp;      // live reference to player current HP
    private Counter playerMaxHp;   // live reference to player max HP
    private Counter playerMp;      // live reference to player current MP
    private Counter playerMaxMp;   // live reference to player max MP
    private Counter scoreSource;       // live reference to the score
    private Counter comboSource;       // live reference to the combo count
    private int lastCombo;     // previous frame's combo count for change detection

    private boolean showMenuLog;    // whether to show menu log icon
    private boolean showHud;        // main HUD visibility toggle

    // ========== Target portrait ==========

    private SpriteAnimation target;        // the sprite being targeted (null = no target)
    private Sprite targetIcon;  // icon bitmap for the current target

    // ========== Boss health bar ==========

    private Counter bossHp;        // live reference to boss current HP (null when no boss)
    private Counter bossMaxHp;     // live reference to boss max HP

    private NumberDisplay scoreDisplay;     // score number display
    private MenuCursor comboDisplay;     // combo number display (flashing)

    /**
     * Reads 32 HUD parameters in a fixed order, so the item order in the parameter block must
     * match these reads one for one; a wrong type at any index throws ClassCastException.
     */
    public HudPanel(Counter playerHp, Counter playerMaxHp, Counter playerMp,
                    Counter maxMp, Counter combo, Counter score)
    {
        targetIcon = null;

        // read HUD parameters
        ParamBlock hudParams = GameFacade.getPlayUi();
        int idx = 0;
        // The three frame counts pass through scaleByFrameRate, so they are stored in frames of
        // the running rate and not the raw parameter units.
        minDelay = GameFacade.scaleByFrameRate(((Integer) hudParams.getItem(idx++)).intValue());
        maxDelay = GameFacade.scaleByFrameRate(((Integer) hudParams.getItem(idx++)).intValue());
        attackInterval = GameFacade.scaleByFrameRate(((Integer) hudParams.getItem(idx++)).intValue());
        ((Short) hudParams.getItem(idx++)).shortValue(); // unused short 1
        ((Short) hudParams.getItem(idx++)).shortValue(); // unused short 2

        scoreX = ((Short) hudParams.getItem(idx++)).shortValue();
        scoreY = ((Short) hudParams.getItem(idx++)).shortValue();
        comboX = ((Short) hudParams.getItem(idx++)).shortValue();
        comboY = ((Short) hudParams.getItem(idx++)).shortValue();
        txtX = ((Short) hudParams.getItem(idx++)).shortValue();
        txtY = ((Short) hudParams.getItem(idx++)).shortValue();
        menuX = ((Short) hudParams.getItem(idx++)).shortValue();
        menuY = ((Short) hudParams.getItem(idx++)).shortValue();
        propX = ((Short) hudParams.getItem(idx++)).shortValue();
        propY = ((Short) hudParams.getItem(idx++)).shortValue();
        propOffX = ((Short) hudParams.getItem(idx++)).shortValue();
        propOffY = ((Short) hudParams.getItem(idx++)).shortValue();
        headX = ((Short) hudParams.getItem(idx++)).shortValue();
        headY = ((Short) hudParams.getItem(idx++)).shortValue();
        hpX = ((Short) hudParams.getItem(idx++)).shortValue();
        hpY = ((Short) hudParams.getItem(idx++)).shortValue();
        mpX = ((Short) hudParams.getItem(idx++)).shortValue();
        mpY = ((Short) hudParams.getItem(idx++)).shortValue();
        bossY = ((Short) hudParams.getItem(idx++)).shortValue();
        bossInset = ((Short) hudParams.getItem(idx++)).shortValue();
        hpBarY = ((Short) hudParams.getItem(idx++)).shortValue();

        hpScrollSpeed = ((Byte) hudParams.getItem(idx++)).byteValue();
        mpScrollSpeed = ((Byte) hudParams.getItem(idx++)).byteValue();
        propScrollSpeed = ((Byte) hudParams.getItem(idx++)).byteValue();
        bossScrollSpeed = ((Byte) hudParams.getItem(idx++)).byteValue();
        // Items 30 and 31 are read only to keep the count of 32; dropping them changes nothing
        // here but keeps the layout stated.
        hudParams.getItem(idx++); // unused item 30
        hudParams.getItem(idx++); // unused item 31

        // load HUD images
        headImage = GameFacade.loadImage("ui_head");
        hpBlankImage = GameFacade.loadImage("ui_hp_blank");
        hpBottomImage = GameFacade.loadImage("ui_hp_bottom");
        hpImage = GameFacade.loadImage("ui_hp");
        hpCoverImage = GameFacade.loadImage("ui_hp_cover");
        mpBlankImage = GameFacade.loadImage("ui_mp_blank");
        mpBottomImage = GameFacade.loadImage("ui_mp_bottom");
        mpImage = GameFacade.loadImage("ui_mp");
        mpCoverImage = GameFacade.loadImage("ui_mp_cover");
        propBlankImage = GameFacade.loadImage("ui_prop_blank");
        propBottomImage = GameFacade.loadImage("ui_prop_bottom");
        propEnergyImage = GameFacade.loadImage("ui_prop_energy");
        menuLogImage = GameFacade.loadImage("ui_menu_log");
        bossBloodImage = GameFacade.loadImage("boss_blood");
        doubleAttackImage = GameFacade.loadImage("ui_double_attack_txt");

        // store live references to player data
        this.playerHp = playerHp;
        this.playerMaxHp = playerMaxHp;
        this.playerMp = playerMp;
        playerMaxMp = maxMp;
        scoreSource = score;
        comboSource = combo;

        // initialize scroll offsets
        hpOffset = 0;
        mpOffset = 0;
        propOffset = 0;
        bossOffset = 0;

        // create number displays
        scoreDisplay = new NumberDisplay(GameFacade.loadImageScaled("ui_player_score", 1, 10), (byte) 6, scoreSource);
        scoreDisplay.x = scoreX;
        scoreDisplay.y = scoreY;

        comboDisplay = new MenuCursor(GameFacade.loadImageScaled("ui_double_attack_number", 1, 10),
            (byte) 0, comboSource, GameFacade.loadImage("ui_double_attack_number_flash"));
        comboDisplay.x = comboX;
        comboDisplay.y = comboY;
        // Resetting right away makes the combo display start from its blank state even when the
        // combo value passed in is already above zero.
        comboDisplay.reset();

        // initialize combo tracking
        lastCombo = comboSource.value;
        target = null;
        showMenuLog = true;

        // no boss active by default
        bossHp = null;
        bossMaxHp = null;
        showHud = true;
        // Has to run after minDelay and maxDelay are assigned, because the random phase delay is
        // drawn from that range.
        resetState();
    }

    /**
     * Enables the boss health bar for the given HP values.
     */
    public final void setBossHealth(Counter hp, Counter maxHp)
    {
        bossHp = hp;
        bossMaxHp = maxHp;
    }

    /**
     * Hides the HUD panel (one-way toggle).
     */
    public final void hide()
    {
        showHud = false;
    }

    /**
     * Sets the target shown in the energy meter, or clears it when null.
     * A non-null target is ignored unless its value is positive.
     * @param newTarget the SpriteAnimation being targeted
     */
    public final void setTarget(SpriteAnimation newTarget)
    {
        if (newTarget == null)
        {
            target = null;
            targetIcon = null;
            return;
        }
        if (newTarget.getValue() > 0)
        {
            target = newTarget;
            // load the target's icon bitmap
            targetIcon = GameFacade.loadBitmap(newTarget.name);

            targetIcon.setSequence(1);
        }
    }

    /**
     * Clears the target if it matches the given one.
     * @param dead the target being cleared
     */
    public final void clearTarget(SpriteAnimation dead)
    {
        if (target == dead)
        {
            target = null;
            targetIcon = null;
        }
    }

    /**
     * -128 marks the phase as inactive; update() counts phaseTimer up to phaseDelay before it
     * chooses a phase.
     */
    private void resetState()
    {
        // random display phase: set inactive with a random delay
        phase = -128;
        phaseTimer = 0;
        phaseDelay = GameFacade.randomRange(minDelay, maxDelay);
    }

    /**
     * Hides the menu log icon during takeSnapshot(), then opens a MainMenuScreen overlay.
     */
    public final byte openPauseMenu()
    {
        showMenuLog = false;
        GameFacade.takeSnapshot();
        showMenuLog = true;
        GameFacade.pushNextScene(new UnitManager[] {new MainMenuScreen()});
        return 0;
    }

    /**
     * Advances HUD animations and timers. Called every frame.
     * Handles: scroll offsets, random display countdown, combo counter logic.
     */
    public final void update()
    {
        // advance scroll offsets for HP/MP/prop bars
        hpOffset += hpScrollSpeed;
        mpOffset += mpScrollSpeed;
        propOffset += propScrollSpeed;
        bossOffset += bossScrollSpeed;

        // wrap offsets to the width of the respective bar images
        hpOffset %= hpImage.frameWidth;
        mpOffset %= mpImage.frameWidth;
        propOffset %= propEnergyImage.frameWidth;
        // The boss bar is drawn with the HP fill image, so it wraps on hpImage's width.
        bossOffset %= hpImage.frameWidth;

        // random display timer: counts up to a random limit, then picks a random phase
        phaseTimer++;
        // A phase is chosen only once after each resetState(); phaseTimer keeps counting
        // afterwards but does not choose again.
        if (phase == -128 && phaseTimer >= phaseDelay)
        {
            phase = (byte) GameFacade.randomRange(0, 2);
            phaseTimer = 0;
        }

        // update score display
        scoreDisplay.updateIfChanged();

        // update combo display (only when combo is active)
        if (comboSource.value > 0)
        {
            comboDisplay.updateIfChanged();
        }

        // combo counter logic
        if (comboSource.value > 0)
        {
            attackCounter++;

            // if combo changed from last frame, reset the timer
            if (lastCombo != comboSource.value)
            {
                attackCounter = 0;
                lastCombo = comboSource.value;
            }

            // if no change for too long, reset the combo display
            if (attackCounter >= attackInterval)
            {
                comboDisplay.reset();
                // With lastCombo set to 0, the next frame sees a change for any positive combo, so
                // attackCounter goes back to 0 and the reset does not happen again every frame.
                lastCombo = 0;
                attackCounter = 0;
            }
        }
    }

    /**
     * Draws all HUD elements.
     * Order of drawing: boss health bar -> player HUD bars -> number displays.
     */
    public final void draw()
    {

        // compute boss HP bar width if a boss is active
        if (bossHp != null)
        {
            // Fill width is the inner width, the frame less an inset on both sides, scaled by
            // hp/maxHp. For example, frame 200, inset 10, hp 30 of 60 gives 90.
            int bossBarWidth = (bossBloodImage.frameWidth - (bossInset * 2)) * bossHp.value / bossMaxHp.value;
            // Centres the boss frame on a screen 240 pixels wide.
            int bossStartX = (240 - bossBloodImage.frameWidth) / 2;
            int bossBarX = bossStartX + bossOffset + bossBloodImage.frameWidth - hpImage.frameWidth - bossInset;
            int bossRowY = bossY + hpBarY;
            // setClip sets the clip to the filled part; the two fill copies are drawn inside it,
            // then resetClip ends the clip before the frame is drawn over them.
            GameFacade.setClip(bossStartX + bossInset, bossRowY, bossBarWidth, hpImage.frameHeight);
            GameFacade.drawCanvas(hpImage, bossBarX, bossRowY);
            GameFacade.drawCanvas(hpImage, bossBarX - hpImage.frameWidth, bossRowY);
            GameFacade.resetClip();

            // The frame is drawn after the fill so that it covers the fill's edges.
            GameFacade.drawCanvas(bossBloodImage, bossStartX, bossY);
        }

        // draw menu log icon
        if (showMenuLog)
        {
            GameFacade.drawCanvas(menuLogImage, menuX, menuY);
        }

        // draw main HUD elements only if showHud is true
        if (!showHud)
        {
            return;
        }

        // draw player portrait head
        GameFacade.drawCanvas(headImage, headX, headY);

        // draw energy meter if there is a target
        if (target != null)
        {
            int propW;
            int propDrawX = propX + propOffX;
            int propDrawY = propY + propOffY;

            // meter width: full width * (value - frameIndex) / value
            propW = propEnergyImage.frameWidth * (target.getValue() - target.frameIndex) / target.getValue();
            if (propW < 0)
            {
                propW = 0;
            }

            // draw meter bottom frame
            GameFacade.drawCanvas(propBottomImage, propDrawX, propDrawY);

            // draw clipped energy fill
            GameFacade.setClip(propDrawX, propDrawY, propW, propEnergyImage.frameHeight);
            GameFacade.drawCanvas(propEnergyImage, propOffset + propDrawX, propDrawY);
            // draw duplicate at offset to fill remaining space
            GameFacade.drawCanvas(propEnergyImage, (propOffset + propDrawX) - propEnergyImage.frameWidth, propDrawY);
            GameFacade.resetClip();

            // draw meter background
            GameFacade.drawCanvas(propBlankImage, propX, propY);
            // draw target icon
            GameFacade.drawBitmap(targetIcon, propX, propY);
        }

        // ========== PLAYER HP BAR ==========
        // scale HP bar width proportional to max HP
        int hpFullWidth;    // max width for this player's HP bitmap
        int hpW;            // current HP fill width

        // Bar length grows with max HP against UnitActor.startFrame. For example, fill 100, cap
        // 10, max HP equal to startFrame gives 90; double that gives 180.
        hpFullWidth = (hpImage.frameWidth - hpCoverImage.frameWidth) * playerMaxHp.value / UnitActor.startFrame;
        hpW = hpFullWidth * playerHp.value / playerMaxHp.value;

        // ensure minimum visible bar (at least 1px as long as HP is positive)
        if (hpW < 1 && playerHp.value > 0)
        {
            hpW = 1;
        }

        // calculate bitmap positioning (center the inner bar within the background frame)
        int hpOffsetX = (hpBlankImage.frameWidth - hpBottomImage.frameWidth) / 2;
        int hpOffsetY = (hpBlankImage.frameHeight - hpBottomImage.frameHeight) / 2;
        int hpDrawX = hpX + hpOffsetX;
        int hpDrawY = hpY + hpOffsetY;

        // draw HP bar: clipped fill area, then bottom frame, then scrolling stripes
        GameFacade.setClip(hpDrawX, hpDrawY, hpFullWidth, hpImage.frameHeight);
        GameFacade.drawCanvas(hpBottomImage, hpDrawX, hpDrawY);
        // clip to the filled portion (including the cap if enough width remains)
        if (hpFullWidth - hpW >= hpCoverImage.frameWidth)
        {
            GameFacade.setClip(hpDrawX, hpDrawY, hpW + hpCoverImage.frameWidth, hpImage.frameHeight);
        }
        else
        {
            GameFacade.setClip(hpDrawX, hpDrawY, hpW, hpImage.frameHeight);
        }
        // draw scrolling stripes (tiling pattern)
        GameFacade.drawCanvas(hpImage, hpDrawX + hpOffset, hpDrawY);
        // The second copy starts one frame width, less the cap width, further left, so the
        // scrolling tiles leave no gap behind the first copy.
        GameFacade.drawCanvas(hpImage, (hpDrawX + hpOffset) - hpImage.frameWidth + hpCoverImage.frameWidth, hpDrawY);

        // ========== PLAYER MP BAR ==========
        // same logic as HP bar, but using MP values
        int mpFullWidth;
        int mpW;

        // Same scaling as HP, using UnitActor.speedX as the reference max MP.
        mpFullWidth = (mpImage.frameWidth - mpCoverImage.frameWidth) * playerMaxMp.value / UnitActor.speedX;
        mpW = mpFullWidth * playerMp.value / playerMaxMp.value;

        if (mpW < 1 && playerMp.value > 0)
        {
            mpW = 1;
        }

        int mpOffsetX = (mpBlankImage.frameWidth - mpBottomImage.frameWidth) / 2;
        int mpOffsetY = (mpBlankImage.frameHeight - mpBottomImage.frameHeight) / 2;
        int mpDrawX = mpX + mpOffsetX;
        int mpDrawY = mpY + mpOffsetY;

        // draw MP bar with clipping and scrolling stripes
        GameFacade.setClip(mpDrawX, mpDrawY, mpFullWidth, hpImage.frameHeight);
        GameFacade.drawCanvas(mpBottomImage, mpDrawX, mpDrawY);
        GameFacade.setClip(mpDrawX, mpDrawY, mpW + mpCoverImage.frameWidth, mpImage.frameHeight);
        GameFacade.drawCanvas(mpImage, mpDrawX + mpOffset, mpDrawY);
        GameFacade.drawCanvas(mpImage, (mpDrawX + mpOffset) - mpImage.frameWidth + mpCoverImage.frameWidth, mpDrawY);

        // Marks where the left frame piece ends; the right piece is drawn from this x so the frame
        // stretches with hpFullWidth.
        int hpFillXPos = hpFullWidth - hpCoverImage.frameWidth;
        // ========== HP BAR FRAME ==========
        // draw the background frame on top
        GameFacade.setClip(hpX, hpY, hpFillXPos + hpOffsetX, hpBlankImage.frameHeight);
        GameFacade.drawCanvas(hpBlankImage, hpX, hpY);
        GameFacade.resetClip();
        // draw HP cap at the end of the filled part
        if (hpFullWidth - hpW >= hpCoverImage.frameWidth)
        {
            GameFacade.drawCanvas(hpCoverImage, hpDrawX + hpW, hpDrawY + hpImage.frameHeight - hpCoverImage.frameHeight);
        }
        GameFacade.setClip(hpDrawX + hpFillXPos, hpY, hpOffsetX + hpCoverImage.frameWidth, hpBlankImage.frameHeight);
        GameFacade.drawCanvas(hpBlankImage, (hpDrawX + hpFullWidth) + hpOffsetX - hpBlankImage.frameWidth, hpY);

        // ========== MP BAR FRAME ==========
        int mpFillXPos = mpFullWidth - mpCoverImage.frameWidth;
        GameFacade.setClip(mpX, mpY, mpFillXPos + mpOffsetX, mpBlankImage.frameHeight);
        GameFacade.drawCanvas(mpBlankImage, mpX, mpY);
        GameFacade.resetClip();

        // draw MP cap at the end of the filled part
        GameFacade.drawCanvas(mpCoverImage, mpDrawX + mpW, mpDrawY + mpImage.frameHeight - mpCoverImage.frameHeight);
        GameFacade.setClip(mpDrawX + mpFillXPos, mpY, mpOffsetX + mpCoverImage.frameWidth, mpBlankImage.frameHeight);
        GameFacade.drawCanvas(mpBlankImage, (mpDrawX + mpFullWidth) + mpOffsetX - mpBlankImage.frameWidth, mpY);
        GameFacade.resetClip();

        // draw player score number
        scoreDisplay.draw(0, 0);

        // draw combo: "DOUBLE ATTACK" text + combo hit count
        if (comboSource.value > 0)
        {
            GameFacade.drawCanvas(doubleAttackImage, txtX, txtY);
            comboDisplay.draw(0, 0);
        }
    }
}
