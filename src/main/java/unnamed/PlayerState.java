package unnamed;

// Abstract base class for actor state implementations.
// Handles state transitions, movement and tile collision.
public abstract class PlayerState
{
    private ActorBase2 stage;
    private GameContext player;

    public PlayerState(ActorBase2 stage)
    {
        this.stage = stage;
        this.player = this.stage.game;
    }

    /**
     * Resets count on every transition, then sends the new state to its handler. Values not
     * listed in the switch change nothing but count.
     */
    public final void handleState(byte newState)
    {
        this.player.count = 0;

        switch (newState)
        {
            case -128: // if frozen, place the actor beside the viewport; otherwise resolve collisions
                // A frozen actor is placed half a screen outside the viewport, on a random side,
                // at tempY, and then goes on to state 0.
                if (this.player.frozen)
                {
                    this.player.facing = GameFacade.randomRange(0, 2) == 0
                        ? (byte) -3
                        : (byte) -4;
                    int extraOffset = 0;
                    if (this.player.facing == -3)
                    {
                        // facing -3 puts it half a screen past the right edge; -4 puts it half a
                        // screen before the left edge, both relative to the viewport.
                        extraOffset = GameConstants.screenWidth * 3 / 2 - GameFacade.getCurrentMap().viewport.getRight();
                    }
                    else
                    {
                        extraOffset = -GameConstants.screenWidth / 2 - GameFacade.getCurrentMap().viewport.getRight();
                    }

                    this.stage.offsetX = extraOffset;
                    this.stage.x = this.stage.offsetX;
                    this.stage.y = this.player.tempY - GameFacade.getCurrentMap().viewport.getBottom();
                    handleState((byte) 0);
                    return;
                }

                // When not frozen, collisions are resolved first and state is then forced to -128
                // whatever that call did to it.
                moveWithCollision(true);
                this.player.state = -128;
                return;
            case -1:
                setIdle();
                return;
            case 0:
                onIdle();
                return;
            case 6:
                onWalk();
                return;
            case 11:
                onCrouch();
                return;
            case 16:
                onJump();
                return;
            case 21:
                startDash();
                return;
            case 22:
                startGuard();
                return;
            case 26:
                startClimb();
                return;
            case 31:
                setHurt();
                return;
            case 36:
                startFloat();
                return;
            case 50:
                startDying();
                return;
            case 51:
                startDropping();
                return;
            case 52:
                startFreeze();
                return;
            case 53: // enter end state
                enterEnd();
                break;
            default:
                break;
        }
    }

    public final boolean checkAction(byte currentState, byte newState, int damage,
        MovementPath opponentHitbox)
    {
        return onCollide(currentState, newState, damage, opponentHitbox);
    }

    public final void spawnEffect(int kind, int direction, int x, int y, boolean register)
    {
        GameFacade.spawnFromPool(player.movements, kind, direction, x, y, register);
    }

    public final void raiseGauge()
    {
        // The cap is checked before the add, so one call can leave velocityY up to 209 above
        // MAX_FALL_SPEED; the next call brings it back down to the limit.
        if (player.velocityY < ActorBase2.MAX_FALL_SPEED)
        {
            player.velocityY += 210;   // add 210 gauge points
            return;
        }
        player.velocityY = ActorBase2.MAX_FALL_SPEED;    // cap at MAX_FALL_SPEED
    }

    public abstract void onEnter();

    public abstract boolean canMove();

    public final int getHealth()
    {
        return player.health.value;
    }

    public final void setHealth(int hp)
    {
        player.health.value = hp;
    }

    /**
     * Checks if HP is 0 or less; if so, transitions to state 50.
     * @return true if the health ran out
     */
    public final boolean checkDeath()
    {
        // HP is clamped to 0 before state 50 is entered, so negative HP never stays.
        if (getHealth() <= 0)
        {
            setHealth(0);
            handleState((byte) 50);
            return true;
        }
        return false;
    }

    /**
     * Resolves collisions between the actor and the map tiles around it.
     *
     * @param moveX when false, the result is false unless a tile check returns early
     * @return true if the actor can continue (not blocked)
     */
    public final boolean moveWithCollision(boolean moveX)
    {
        TileMap worldMap = GameFacade.getCurrentMap().world;
        if (worldMap == null || !canMove())
        {
            return false;
        }

        // Save current state for comparison during collision resolution
        byte savedDirection = this.player.state;
        boolean canContinue = canAct();
        // moveX false always starts the result as blocked; it can still come back true only
        // through the state-26 early return.
        if (canContinue && !moveX)
        {
            canContinue = false;
        }

        int collisionStatus = 0;    // set to 1 when a tile reports -2
        boolean couldAct = canContinue;

        if (canContinue && moveX)
        {
            // A 1-px ground probe (+100) is made before the scan and undone (-100) after it only
            // under the same conditions plus no -2 tile and not locked, so the two calls are paired.
            this.stage.adjustOffsetY(100);
        }

        // Calculate tile range for collision detection
        int scanLeft = this.stage.getLeft();           // left edge of scan area
        int rightEdge = this.stage.getFrameW();           // scan width
        int scanTop = this.stage.getTop();         // top edge of scan area
        int bottomEdge = this.stage.getFrameH();        // scan height
        int leftEdge = this.stage.getAbsLeft();         // compared against scanLeft
        int topEdge = this.stage.getAbsTop();           // compared against scanTop

        int tileScanLeft = scanLeft / TileMap.TILE_WIDTH;           // column start
        int tileScanRight = (scanLeft + rightEdge) / TileMap.TILE_WIDTH + 1;   // column end+1

        // Widen the scan area by one column towards the larger horizontal difference
        if (scanLeft - leftEdge > rightEdge)
        {
            tileScanLeft--;
        }
        else if (scanLeft - leftEdge < -rightEdge)
        {
            tileScanRight++;
        }

        // Clamp to map bounds
        if (tileScanLeft < 0)
        {
            tileScanLeft = 0;
        }
        // The column bound is clamped to height2 and the row bound to width2; these names are used
        // as given.
        if (tileScanRight > worldMap.height2)
        {
            tileScanRight = worldMap.height2;
        }

        int tileScanTop = scanTop / TileMap.TILE_HEIGHT;          // row start
        int tileScanBottom = (scanTop + bottomEdge) / TileMap.TILE_HEIGHT + 1;  // row end+1

        // Widen the scan area by one row towards the larger vertical difference
        if (scanTop - topEdge > bottomEdge)
        {
            tileScanTop--;
        }
        else if (scanTop - topEdge < -bottomEdge)
        {
            tileScanBottom++;
        }

        // Clamp to map bounds
        if (tileScanTop < 0)
        {
            tileScanTop = 0;
        }
        if (tileScanBottom > worldMap.width2)
        {
            tileScanBottom = worldMap.width2;
        }

        // Iterate through tiles in scan area
        for (int row = tileScanTop; row < tileScanBottom; row++)
        {
            for (int col = tileScanLeft; col < tileScanRight; col++)
            {
                short tileId = worldMap.getOverlay(row, col);
                // -128 marks an empty overlay cell.
                if (tileId == -128)
                {
                    continue; // skip blank tiles
                }

                // Calculate tile's world position with padding
                int tileWorldX = col * TileMap.TILE_WIDTH + worldMap.getPadX(tileId);
                int tileWorldY = row * TileMap.TILE_HEIGHT + worldMap.getPadY(tileId);
                int tileDrawW = worldMap.getSlotWidth(tileId);
                int tileDrawH = worldMap.getSlotHeight(tileId);

                // Check collision between actor and tile
                byte collisionResult = this.stage.resolveMove(tileWorldX, tileWorldY, tileDrawW, tileDrawH, tileId);

                // Special case: in state 26 the current action may accept the result
                if (this.player.state == 26 &&
                    (collisionResult != -3 && collisionResult != -4 || this.player.currentAction.kind != 17) &&
                    this.player.currentAction.onKey(collisionResult))
                {
                    return true;
                }

                // If a tile callback changed the state and the new state cannot move, the scan
                // stops with false.
                if (savedDirection != this.player.state && !canMove())
                {
                    return false;
                }

                // Update collision flags based on result
                if (collisionResult == -1 || collisionResult == -5)
                {
                    canContinue = false;    // blocked
                }
                else if (collisionResult == -2)
                {
                    collisionStatus = 1;
                }
            }
        }

        if (canContinue)
        {
            // onEnter is skipped in state 11.
            if (this.player.state != 11)
            {
                onEnter();
            }

            if (collisionStatus == 0 && couldAct && moveX && !this.player.locked)
            {
                this.stage.adjustOffsetY(-100);
            }
        }

        return canContinue;
    }

    /**
     * Searches for a slot in the player's animation list by type.
     * @param slotType the type to search for
     * @return the slot index, or -128 if not found
     */
    public final int findSlotByType(byte slotType)
    {
        // -128 means not found, so callers must check for a negative index before using it.
        if (this.player.animations == null)
        {
            return -128;
        }

        for (int i = 0; i < this.player.animations.length; i++)
        {
            if (this.player.animations[i].kind == slotType)
            {
                return i;
            }
        }

        return -128;
    }

    // ---- State update methods (called every frame) ----

    /**
     * Per-frame state update. Dispatches to the appropriate per-state callback
     * and then applies gravity and the bounds check.
     */
    public void updateState()
    {
        // States 53 and -1 — no per-frame update
        if (player.state == 53 || player.state == -1)
        {
            return;
        }

        // State -128 — return to state 0 once the bounds check passes
        if (player.state == -128)
        {
            // isInBounds returning true is treated here as back in bounds, so state 0 is
            // entered; below, false sends the actor to -128.
            if (GameFacade.isInBounds(stage, GameFacade.getCurrentMap().viewport.getRight(), GameFacade.getCurrentMap().viewport.getBottom()))
            {
                stage.applyAction((byte) 0);
            }
            return;
        }

        // State 52 — no per-frame update
        if (player.state == 52)
        {
            return;
        }

        // All other states: dispatch to per-state update, then apply gravity
        switch (player.state)
        {
            case 0:
                onOpen();
                break;
            case 6:
                onClose();
                break;
            case 11:
                onFire();
                break;
            case 16:
                onStop();
                break;
            case 26:
                updateClimb();
                break;
            case 36:
                updateFloat();
                break;
        }

        // Gravity runs after the state callback, so a callback's move is combined with gravity in
        // the same frame.
        stage.keepInBounds();
        // Bounds check failed — switch to state -128
        if (!GameFacade.isInBounds(stage, GameFacade.getCurrentMap().viewport.getRight(), GameFacade.getCurrentMap().viewport.getBottom()))
        {
            handleState((byte) -128);
        }
    }

    /**
     * Per-frame state preparation.
     * Updates facing and item state, then dispatches to the per-state update.
     * No-op for states -128, 53 and -1.
     */
    public void prepareState()
    {
        if (player.state == 53 || player.state == -1 || player.state == -128)
        {
            return;
        }

        // Clear lock flag
        player.locked = false;

        // Update facing from the playerState sprite
        if (player.playerState.getFrameCount() > 0)
        {
            player.prevFrame = player.playerState.getFrameIndex();
        }

        // Sync item state from the held item
        if (player.heldItem != null)
        {
            player.itemState = player.heldItem.flagKind;
        }

        // Start the matching animation slot
        if (player.itemState != -128)
        {
            int itemIndex = findSlotByType(player.itemState);
            if (itemIndex >= 0)
            {
                player.animations[itemIndex].update();
            }
        }

        switch (player.state)
        {
            case 0:  updateStand();       break;
            case 6:  updateWalk();        break;
            case 11: updateCrouch();      break;
            case 16: updateJump();        break;
            case 21: updateDashState();   break;
            case 22: updateGuard();       break;
            case 26: updateClimbStep();   break;
            case 31: updateHurt();        break;
            case 36: break;                      // no op
            case 50: updateDying();       break;
            case 51: updateDropping();    break;
            case 52: updateFreeze();      break;
        }
    }

    /** Stores the given value in facing and calls onLand(). */
    public final void queueState(byte newState)
    {
        player.facing = newState;
        onLand();
    }

    public abstract boolean onCollide(byte currentState, byte newState, int damage, MovementPath opponentHitbox);

    // ---- State transition methods ----

    /** Transition to state -1. */
    public final void setIdle()
    {
        player.state = -1;
    }

    /** Dispatch for state 0. */
    public abstract void onIdle();

    /** Dispatch for state 6. */
    public abstract void onWalk();

    /** Dispatch for state 11. */
    public abstract void onCrouch();

    /** Dispatch for state 16. */
    public abstract void onJump();

    /**
     * Transition to state 21.
     * Clears held actions, switches state, shows the sprite and records the start time.
     */
    public final void startDash()
    {
        // startDash clears held input before onLand, so the state's setup sees no leftover hold.
        // With no frames it falls through to state 0 at once.
        stage.game.velocityX = 0;
        stage.clearSubState();
        player.state = 21;
        onLand();
        player.visible = true;
        // Record start time for duration tracking
        player.timeLimit = GameFacade.getTime();
        // If no visual asset, go to state 0
        if (player.playerState.getFrameCount() < 1)
        {
            handleState((byte) 0);
        }
    }

    /**
     * Hides the sprite after maxTime has elapsed (unless maxTime is -128).
     */
    public final void updateDash()
    {
        // -128 turns off the timeout, so the sprite stays visible.
        if (player.maxTime == -128)
        {
            return;
        }
        if (GameFacade.getTime() - player.timeLimit > player.maxTime)
        {
            player.visible = false;
        }
    }

    /**
     * Transition to state 22, or to state 50 when health has run out.
     */
    public final void startGuard()
    {

        stage.clearSubState();
        
        // A guard with HP below 1 goes into dying instead.
        if (getHealth() < 1)
        {
            handleState((byte) 50);
            return;
        }
        player.state = 22;
        onLand();

        // If no visual asset, go to state 0
        if (player.playerState.getFrameCount() < 1)
        {
            handleState((byte) 0);
        }
    }

    /**
     * Transition to state 31.
     */
    public final void setHurt()
    {
        player.state = 31;
    }

    /**
     * Transition to state 26.
     */
    public void startClimb()
    {
        player.state = 26;
    }

    /** Transition to state 36. */
    public void startFloat()
    {
        player.state = 36;
    }

    /**
     * Transition to state 50.
     */
    public final void startDying()
    {
        // Disabling happens before onLand; with no frames, death goes straight on through 51 to
        // 53.
        player.inputEnabled = false;
        player.state = 50;
        onLand();

        // If no visual asset, go straight to state 51
        if (player.playerState.getFrameCount() < 1)
        {
            handleState((byte) 51);
        }
    }

    /**
     * Transition to state 51.
     * Plays the world effect for team 2 and spawns the data-byte effects.
     */
    public final void startDropping()
    {

        player.inputEnabled = false;
        if (player.team == 2)
        {
            GameFacade.getWorld().addScore(stage.getScore());
        }

        if (player.dataBytes != null)
        {
            // One effect is spawned per data byte, at the stage position, with facing as its flag.
            for (int i = 0; i < player.dataBytes.length; i++)
            {
                spawnEffect(player.dataBytes[i], GameFacade.flagToInt(player.facing), stage.offsetX, stage.y, true);
            }
        }

        player.state = 51;
        onLand();

        // If no visual asset, go to state 53
        if (player.playerState.getFrameCount() < 1)
        {
            handleState((byte) 53);
        }
    }

    /**
     * Transition to state 52.
     */
    public final void startFreeze()
    {
        player.inputEnabled = false;
        player.state = 52;
    }

    /**
     * Enter end state. Removes the linked unit list first; if that changes the state, stops there.
     */
    public void enterEnd()
    {
        // Removing the linked units can change the state through callbacks; if it does, that state
        // takes over and this actor is not removed.
        if (player.unitList != null)
        {
            byte oldState = player.state;
            GameFacade.getCurrentMap().addUnit(player.unitList);
            // If state changed during removal, the new state takes over
            if (player.state != oldState)
            {
                return;
            }
        }
        player.state = 53;
        GameFacade.getCurrentMap().removeEnemy(stage);
    }

    // ---- Utility methods ----

    /** Switch to state 0. */
    public void resetToIdle()
    {
        handleState((byte) 0);
    }

    // ---- Per-state callbacks (implemented by subclasses) ----

    /** Per-frame callback for state 0. */
    public abstract void onOpen();

    /** Per-frame callback for state 6. */
    public abstract void onClose();

    /** Per-frame callback for state 11. */
    public abstract void onFire();

    /** Per-frame callback for state 16. */
    public abstract void onStop();

    // ---- Movement helper ----

    /**
     * Moves stage toward the hold position (holdRange[0]), then switches to state 0.
     * @return true while a hold position is set
     */
    public final boolean moveToTarget()
    {
        if (player.holdRange == null)
        {
            return false;
        }

        // Move right toward hold position
        if (stage.x < player.holdRange[0])
        {
            stage.moveX(player.holdFlag);
            if (stage.x >= player.holdRange[0])
            {
                stage.offsetX = player.holdRange[0];
                stage.x = player.holdRange[0];
                player.holdRange = null;
                handleState((byte) 0);
            }
        }
        // Move left toward hold position
        else if (stage.x > player.holdRange[0])
        {
            stage.moveX(-player.holdFlag);
            if (stage.x <= player.holdRange[0])
            {
                stage.offsetX = player.holdRange[0];
                stage.x = player.holdRange[0];
                player.holdRange = null;
                handleState((byte) 0);
            }
        }

        return true;
    }

    // ---- Per-state update methods ----

    /** Per-frame update for state 26 — resets the current action. */
    public void updateClimb()
    {
        player.currentAction.tick();
    }

    public void updateFloat()
    {
    }

    /**
     * Finds an action slot by id.
     * @param slotId the id to search for
     * @return the slot index, or -128 if not found
     */
    public final int findSlotById(int slotId)
    {
        // Assumes actions is not null, unlike findSlotByType, which checks.
        for (int i = 0; i < player.actions.length; i++)
        {
            if (player.actions[i].id == slotId)
            {
                return i;
            }
        }
        return -128;
    }

    // ---- Helper methods for specific states ----

    /** Update state 31 — updates the stage until the animation's last frame. */
    public final void updateHurt()
    {
        if (!player.playerState.isLastFrame())
        {
            stage.onUpdate();
        }
    }

    /** Update state 21 — updates the stage, then switches to state 22 on the last frame. */
    public final void updateDashState()
    {
        if (!player.playerState.isLastFrame())
        {
            stage.onUpdate();
            return;
        }
        // Dash leads into guard, and guard ends in state 0.
        handleState((byte) 22);
    }

    /** Update state 22 — updates the stage, then switches to state 0 on the last frame. */
    public final void updateGuard()
    {
        if (!player.playerState.isLastFrame())
        {
            stage.onUpdate();
            return;
        }
        handleState((byte) 0);
    }

    /** Update state 26 — updates the current action. */
    public final void updateClimbStep()
    {
        player.currentAction.checkEnd();
    }

    /** Update state 50 — switches to state 51 on the last frame. */
    public final void updateDying()
    {
        // Dying goes to dropping on its last frame, and dropping goes to the end state 53.
        if (player.playerState.isLastFrame())
        {
            handleState((byte) 51);
            return;
        }
        stage.onUpdate();
    }

    /** Update state 51 — switches to state 53 on the last frame. */
    public final void updateDropping()
    {
        if (player.playerState.isLastFrame())
        {
            handleState((byte) 53);
            return;
        }
        stage.onUpdate();
    }

    /** Update state 52. */
    public final void updateFreeze()
    {
        stage.onUpdate();
    }

    public abstract boolean canAct();

    /** Update state 0. */
    public final void updateStand()
    {
        stage.onUpdate();
    }

    /**
     * Update state 6.
     */
    public final void updateWalk()
    {
        stage.onUpdate();
    }

    /**
     * Update state 16: calls tryJump() when the animation ends, or, for subState 3, when the counter runs out.
     */
    public final void updateJump()
    {

        // subState 3 is timed by count against stunTime instead of by the animation; in other
        // cases a pending knock-back path (knockbackPath) keeps the stage updating and delays tryJump.
        if (player.subState != 3)
        {
            if (player.knockbackPath != null)
            {
                stage.onUpdate();
                return;
            }
            if (player.playerState.isLastFrame())
            {
                tryJump();
            }
        }
        else if (player.count >= player.stunTime)
        {
            tryJump();
        }
    }

    /** Update state 11. */
    public void updateCrouch()
    {
        stage.onUpdate();
    }

    public abstract boolean tryJump();

    public abstract void onLand();
}
