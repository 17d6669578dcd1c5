/*
 * Base for a game actor whose position is kept in offsetX and offsetY, copied into x and y, and
 * whose size comes from the current frame of the context's playerState sprite; the frame stored in
 * game.prevFrame gives the actor's earlier box. All per-actor data lives in the GameContext passed
 * to the constructor, while movement carries out state changes, effects, slot lookups and
 * collision moves, animator answers key presses and listener draws. Every geometry getter returns
 * 0 while playerState has no frames. resolveMove compares the current and earlier boxes against a
 * rectangle and calls the onHit, onLeftBlocked and onRightBlocked hooks that subclasses supply.
 * movement must be assigned before setPosition, applyAction or the other methods that forward to
 * it without a null check.
 */
package unnamed;

public abstract class ActorBase2 extends Sprite2 {
    /**
     * GameFacade.toFixed applied to 15; nothing in this class reads it.
     */
    public static final int MAX_FALL_SPEED = GameFacade.toFixed(15);
    public GameContext game;
    /**
     * May be null; every press and release method then returns -128 instead of forwarding.
     */
    public SentinelValues animator;
    public PlayerState movement;
    /**
     * May be null; render then draws nothing.
     */
    public EventListener listener;
    /**
     * Supplies the width and height that keepInBounds clamps against.
     */
    public Stage bounds;
    /**
     * Horizontal distance moved in the last frame (offsetX minus the previous x), stored by
     * Stage.resetMotion.
     */
    public int speed;

    public ActorBase2(GameContext game) {
        this.game = game;
    }

    public final void setPosition(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.game.floorY = offsetY;
        // When frozen, offsetY is made relative to the current map's viewport bottom: an offsetY
        // of 500 with a bottom of 320 leaves 180 in offsetY and y, while floorY and tempY keep
        // 500.
        if (this.game.frozen) {
            this.game.tempY = offsetY;
            this.offsetY = this.game.tempY - GameFacade.getCurrentMap().viewport.getBottom();
        }
        x = this.offsetX;
        y = this.offsetY;
        // 0xFFFFFFFF as an int is -1, so this compares state with -1; a byte can hold that value.
        if ((this.game.team == 2) && (this.game.state != 0xFFFFFFFF) && (this.game.activeAtStart == -128)) {
            this.game.state = -2;
        }
        // Called last, once the offsets, x and y all hold the new position.
        movement.moveWithCollision(true);
    }

    /**
     * Offset plus the origin of the current frame's bounds; getWidth and getHeight give that box's
     * size.
     */
    public final int getX() {
        if (this.game.playerState.getFrameCount() < 1) {
            return 0;
        }
        return this.offsetX + this.game.playerState.getCurrentBoundsXFixed();
    }

    public final int getY() {
        if (this.game.playerState.getFrameCount() < 1) {
            return 0;
        }
        return this.offsetY + this.game.playerState.getCurrentBoundsYFixed();
    }

    public final int getWidth() {
        if (this.game.playerState.getFrameCount() < 1) {
            return 0;
        }
        return this.game.playerState.getCurrentBoundsWidthFixed();
    }

    public final int getHeight() {
        if (this.game.playerState.getFrameCount() < 1) {
            return 0;
        }
        return this.game.playerState.getCurrentBoundsHeightFixed();
    }

    /**
     * Module 0 of the current frame is the box that getLeft, getTop, getFrameW and getFrameH
     * describe.
     */
    public final int getFrameX() {
        if (this.game.playerState.getFrameCount() < 1) {
            return 0;
        }
        return this.game.playerState.getCurrentModuleXFixed(0);
    }

    public final int getFrameY() {
        if (this.game.playerState.getFrameCount() < 1) {
            return 0;
        }
        return this.game.playerState.getCurrentModuleYFixed(0);
    }

    /**
     * The frame's module 0 offset added to the actor's offset gives the left edge used for
     * collision; getTop does the same for the top edge.
     */
    public final int getLeft() {
        if (this.game.playerState.getFrameCount() < 1) {
            return 0;
        }
        return this.offsetX + getFrameX();
    }

    public final int getTop() {
        if (this.game.playerState.getFrameCount() < 1) {
            return 0;
        }
        return this.offsetY + getFrameY();
    }

    public final int getFrameW() {
        if (this.game.playerState.getFrameCount() < 1) {
            return 0;
        }
        return this.game.playerState.getCurrentModuleWidthFixed(0);
    }

    public final int getFrameH() {
        if (this.game.playerState.getFrameCount() < 1) {
            return 0;
        }
        return this.game.playerState.getCurrentModuleHeightFixed(0);
    }

    /**
     * Uses x rather than offsetX plus the facing-dependent module, so it can differ from getLeft.
     */
    public final int getAbsLeft() {
        if (this.game.playerState.getFrameCount() < 1) {
            return 0;
        }
        return this.x + moduleLeft();
    }

    public final int getAbsTop() {
        if (this.game.playerState.getFrameCount() < 1) {
            return 0;
        }
        return this.y + moduleTop();
    }

    /**
     * Reads module 0 of the frame numbered game.prevFrame rather than the current frame, so
     * getAbsLeft and getAbsTop describe the earlier box.
     */
    private final int moduleLeft() {
        if (this.game.playerState.getFrameCount() < 1) {
            return 0;
        }
        return this.game.playerState.getModuleXFixed(this.game.prevFrame, 0);
    }

    private final int moduleTop() {
        if (this.game.playerState.getFrameCount() < 1) {
            return 0;
        }
        return this.game.playerState.getModuleYFixed(this.game.prevFrame, 0);
    }

    /**
     * Returns the width of prevFrame's module 0, not a coordinate; resolveMove adds it to
     * getAbsLeft to get the earlier right edge, and adds getHitTop's height to getAbsTop to get
     * the earlier bottom.
     */
    public final int getHitLeft() {
        if (this.game.playerState.getFrameCount() < 1) {
            return 0;
        }
        return this.game.playerState.getModuleWidthFixed(this.game.prevFrame, 0);
    }

    public final int getHitTop() {
        if (this.game.playerState.getFrameCount() < 1) {
            return 0;
        }
        return this.game.playerState.getModuleHeightFixed(this.game.prevFrame, 0);
    }

    /**
     * True when playerState reports at least one frame for index 14.
     */
    public final boolean isOnGround() {
        if (this.game.playerState.getFrameCountOf(14) > 0) {
            return true;
        }
        return false;
    }

    public final void addScore(int amount) {
        this.game.score.add(amount);
    }

    public final int getScore() {
        return this.game.score.value;
    }

    public final void setStateValue(int value) {
        this.game.stateValue = value;
    }

    public final int getStateValue() {
        return this.game.stateValue;
    }

    public final void spawnEffect(int kind, int direction, int x, int y, boolean register) {
        movement.spawnEffect(kind, direction, x, y, register);
    }

    /**
     * Clamps mana to 0 and maxMana.value after the move; maxMana acts as the upper limit here.
     */
    public final void addMana(int distance) {
        // Example with maxMana 10: mana 8 plus 5 gives 13, which is cut to 10; mana 8 plus -20
        // gives -12, which is raised to 0.
        this.game.mana.add(distance);
        if (this.game.mana.value < 0) {
            this.game.mana.value = 0;
            return;
        } else if (this.game.mana.value > this.game.maxMana.value) {
            this.game.mana.value = this.game.maxMana.value;
        }
    }

    public final int getBoundX(int index) {
        return movement.findSlotById(index);
    }

    // Tests this actor against the given rectangle, pushes it out and returns the side that was hit.
    public final byte resolveMove(int x, int y, int width, int height, short mode) {
        // Starts from the current module-0 box; the next steps may stretch its height to cover the
        // distance moved since prevFrame.
        int left = getLeft();
        int top = getTop();
        int frameW = getFrameW();
        int frameH = getFrameH();
        int delta;
        // delta is how far the top moved since the earlier frame. A move larger than the frame
        // height could skip past a thin rectangle, so the box is stretched: with frameH 20, a top
        // of 100 and an earlier top of 70, delta is 30, so top becomes 70 and height 50, covering
        // both positions.
        if ((delta = getTop() - getAbsTop()) > getFrameH()) {
            top = getAbsTop();
            frameH = getFrameH() + delta;
        } else if (delta < -getFrameH()) {
            // Upward case: with a top of 70, an earlier top of 100, hitTop 20 and delta -30, the
            // height becomes 50, reaching from the current top down to the earlier bottom at 120.
            frameH = getHitTop() - delta;
        }
        // Only a result of -128 leads to pushing out; any other value is turned into -128 by the
        // final else.
        byte result = GameFacade.collisionResult(left, top, frameW, frameH, x, y, width, height);
        // The earlier box decides the side. Whichever edge lay clear of the rectangle in prevFrame
        // (above, left of, right of or below it) is the side the actor came from.
        int absLeft = getAbsLeft();
        int absTop = getAbsTop();
        int hitLeft = getHitLeft();
        int hitTop = getHitTop();
        if (result == -128) {
            // Landing is tried first, so a box that was both above and beside the rectangle lands
            // on it; while game.locked is set it falls through to the side checks.
            if ((absTop + hitTop <= y) && !this.game.locked) {
                onHit(y);
                // Puts the box's bottom on y. With y 200, frameH 20 and frameY 0, newY is 180; a
                // previous offsetY of 205 means a push of 25, at least frameH, so the result is
                // -5, while 190 gives 10 and -1.
                int newY = y - getFrameH() - getFrameY();
                int flag = 0;
                if (this.offsetY - newY >= getFrameH()) {
                    flag = 1;
                }
                this.offsetY = newY;
                this.game.floorY = y;
                if (flag == 0) {
                    result = -1;
                } else {
                    result = -5;
                }
            } else if (absLeft + hitLeft <= x) {
                // In modes 3 and 4 the actor is not pushed and the result stays -128;
                // onLeftBlocked runs only while facing is -4.
                if ((mode != 3) && (mode != 4)) {
                    if (this.game.facing == -4) {
                        onLeftBlocked();
                    }
                    // Puts the box's right edge on x.
                    this.offsetX = x - getFrameW() - getFrameX();
                    result = -3;
                }
            } else if (absLeft >= x + width) {
                if ((mode != 3) && (mode != 4)) {
                    if (this.game.facing == -3) {
                        onRightBlocked();
                    }
                    // Puts the box's left edge on x + width.
                    this.offsetX = x + width - getFrameX();
                    result = -4;
                }
            } else if (absTop >= y + height) {
                // Mode 2 also skips this push, unlike the side cases.
                if ((mode != 3) && (mode != 4) && (mode != 2)) {
                    // Moves the box's top to the rectangle's bottom.
                    this.offsetY = y + height - getFrameY();
                    result = -2;
                }
            } else {
                // The earlier box already overlapped the rectangle, so no side is chosen and
                // nothing moves.
                result = 48;
            }
        } else {
            result = -128;
        }
        return result;
    }

    public final int getEventValue(byte type) {
        return movement.findSlotByType(type);
    }

    public final void applyEvent(byte event) {
        movement.queueState(event);
    }

    public abstract void onHit(int value);

    public void onLeftBlocked() {
    }

    public void onRightBlocked() {
    }

    public final boolean collides(byte first, byte second, int value, MovementPath sections) {
        return movement.checkAction(first, second, value, sections);
    }

    public final boolean canMove() {
        // Movement is allowed only for state under 50 that is not -1 or -128, not state 26 with
        // armor 1, and only while health is at least 1.
        if ((this.game.state < 50) && (this.game.state != 0xFFFFFFFF) && (this.game.state != -128) && ((this.game.state != 26) || (this.game.armor != 1))) {
            if (movement.getHealth() < 1) {
                return false;
            }
            return true;
        }
        return false;
    }

    public final void keepInBounds() {
        // When held, when frozen, or when state is 50 or more, no clamping is done.
        if (this.game.holdRange != null) {
            return;
        }
        if (this.game.frozen) {
            return;
        } else if (this.game.state >= 50) {
            return;
        }
        // Example with bounds.width 240, frameX 4 and frameW 16: a left of 230 puts the right edge
        // at 246, so offsetX becomes 220, giving a left of 224 and a right edge of exactly 240.
        if (getLeft() < 0) {
            this.offsetX = -getFrameX();
        } else if (getLeft() + getFrameW() > this.bounds.width) {
            this.offsetX = this.bounds.width - getFrameX() - getFrameW();
        }
        // The vertical limit is bounds.height plus the actor's own height, so the box may sink
        // that far below before action 50 is applied.
        if (getTop() + getFrameH() > this.bounds.height + getHeight()) {
            applyAction((byte) 50);
        }
    }

    public final boolean isHeld() {
        if (this.game.holdRange != null) {
            return true;
        }
        return false;
    }

    public final void startHold(int holdX, int holdFlag) {
        // isHeld and keepInBounds only test whether holdRange is non-null; it stores holdX and the
        // y at the moment of the call.
        this.game.holdRange = new int[2];
        this.game.holdRange[0] = holdX;
        this.game.holdRange[1] = this.y;
        this.game.holdFlag = holdFlag;
        // If the actor is left of holdX with facing -3, or right of it with facing -4, an event
        // carrying the other of these two facing codes is queued; when x equals holdX nothing is
        // queued. Action 6 then runs in every case.
        if ((this.x < holdX) && (this.game.facing == -3)) {
            applyEvent((byte) -4);
        } else if ((this.x > holdX) && (this.game.facing == -4)) {
            applyEvent((byte) -3);
        }
        applyAction((byte) 0x6);
    }

    public final void clearSubState() {
        // subState 4 is kept; any other value is reset to -128.
        if (this.game.subState != 4) {
            this.game.subState = -128;
        }
    }

    public final void updateMovement() {
        movement.resetToIdle();
    }

    /**
     * A null item clears heldItem but leaves itemState as it was; otherwise itemState takes the
     * item's flagKind.
     */
    public final void setItem(MovingSprite item) {
        this.game.heldItem = item;
        if (item == null) {
            return;
        }
        this.game.itemState = item.flagKind;
    }

    public final void setAction(byte action) {
        this.game.itemState = action;
    }

    public final void resetAction() {
        this.game.itemState = -128;
    }

    /**
     * Compared by reference, so only the held item is dropped; itemState goes back to -128, its
     * starting value in GameContext.
     */
    public final void removeItem(MovingSprite item) {
        if (this.game.heldItem == item) {
            this.game.heldItem = null;
            this.game.itemState = -128;
        }
    }

    public final byte pressKey1() {
        if (this.animator == null) {
            return -128;
        }
        return this.animator.pressKey1();
    }

    public final byte pressKey3() {
        if (this.animator == null) {
            return -128;
        }
        return this.animator.pressKey3();
    }

    public final byte pressKey7() {
        if (this.animator == null) {
            return -128;
        }
        return this.animator.pressKey7();
    }

    public final byte pressKey9() {
        if (this.animator == null) {
            return -128;
        }
        return this.animator.pressKey9();
    }

    public final byte pressUp() {
        if (this.animator == null) {
            return -128;
        }
        return this.animator.pressUp();
    }

    public final byte pressDown() {
        if (this.animator == null) {
            return -128;
        }
        return this.animator.pressDown();
    }

    public final byte pressLeft() {
        if (this.animator == null) {
            return -128;
        }
        return this.animator.pressLeft();
    }

    public final byte pressRight() {
        if (this.animator == null) {
            return -128;
        }
        return this.animator.pressRight();
    }

    public final byte pressFire() {
        if (this.animator == null) {
            return -128;
        }
        return this.animator.pressFire();
    }

    public final byte releaseLeft() {
        if (this.animator == null) {
            return -128;
        }
        return this.animator.releaseLeft();
    }

    public final byte releaseRight() {
        if (this.animator == null) {
            return -128;
        }
        return this.animator.releaseRight();
    }

    public abstract void setAnimation(int value);

    public abstract void onUpdate();

    public final void applyAction(byte action) {
        movement.handleState(action);
    }

    /**
     * Does nothing until movement is assigned; onHide has the same guard.
     */
    public final void onShow() {
        if (this.movement == null) {
            return;
        }
        this.movement.updateState();
    }

    public final void onHide() {
        if (this.movement == null) {
            return;
        }
        this.movement.prepareState();
    }

    public final void render(int x, int y) {
        if (this.listener == null) {
            return;
        }
        this.listener.render(x, y);
    }
}
