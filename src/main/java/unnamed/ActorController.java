/*
 * Drives a non-player actor from a shared UnitData record, taken from the actor's game field in
 * the constructor. Handlers such as onIdle, onWalk, onClose and onStop move the actor, switch
 * state through handleState and refresh the animation through onLand from state, sub-state and
 * facing. A target is acquired when the actor's hit box for its facing overlaps the player; the
 * walking and flying modes in onClose then steer by it, and tryAttack picks weighted random
 * actions. onCollide heals or damages and stores the knockback path that onStop replays one step
 * per call.
 */
package unnamed;

public class ActorController extends PlayerState {
    private PlayerController2 actor;
    private UnitData data;

    public ActorController(PlayerController2 actor) {
        super(actor);
        this.actor = actor;
        // data is the same object as actor.game, so writes through either reference are seen by
        // both.
        data = (UnitData) this.actor.game;
    }

    public final void onLand() {
        // -128 means no animation was chosen; states and sub-states not listed below leave the
        // current animation untouched.
        int animIndex = -128;
        // The direction index is added to each base below, for example state 6 with a direction
        // index of 1 selects animation 3. The bases are even numbers spaced two apart.
        int dirIndex = GameFacade.flagToInt(data.facing);

        switch (data.state) {
            case 0:
                animIndex = 0 + dirIndex;
                break;
            case 6:
                animIndex = 2 + dirIndex;
                break;
            case 11:
                // Crouch sub-state 12 uses base 6, the same base as jump sub-state 1; any other
                // crouch sub-state reuses the walk base 2.
                switch (data.subState) {
                    case 12:
                        animIndex = 6 + dirIndex;
                        break;
                    default:
                        animIndex = 2 + dirIndex;
                        break;
                }
                break;
            case 16:
                // Jump sub-states other than 0 and 1 leave animIndex at -128, so no animation is
                // set.
                switch (data.subState) {
                    case 0:
                        animIndex = 4 + dirIndex;
                        break;
                    case 1:
                        animIndex = 6 + dirIndex;
                        break;
                }
                break;
            case 21:
                animIndex = 10 + dirIndex;
                break;
            case 22:
                animIndex = 12 + dirIndex;
                break;
            case 50:
                animIndex = 16 + dirIndex;
                break;
            case 51:
                animIndex = 18 + dirIndex;
                break;
        }

        if (animIndex != -128) {
            actor.setAnimation(animIndex);
        }
    }

    /**
     * Called by onClose when the actor is more than keepDistance to one side of its target; it
     * asks for a turn only while facing -4.
     */
    private void handleUpPress() {
        if (data.facing == -4) {
            toggleDirection();
        }
    }

    /**
     * The mirror case of handleUpPress: it asks for a turn only while facing -3.
     */
    private void handleDownPress() {
        if (data.facing == -3) {
            toggleDirection();
        }
    }

    /**
     * Queues the opposite facing through queueState instead of setting it. In state 26 the facing
     * never changes. With a target, the turn is refused while the actor is left of it facing -4,
     * or right of it facing -3.
     */
    public final void toggleDirection() {
        switch (data.state) {
            case 26:
                return;
        }

        switch (data.facing) {
            case -4:
                if (data.actor != null && actor.offsetX < data.actor.offsetX) {
                    return;
                }
                queueState((byte) -3);
                break;
            case -3:
                if (data.actor != null && actor.offsetX > data.actor.offsetX) {
                    return;
                }
                queueState((byte) -4);
                break;
        }
    }

    /**
     * targetDir -128 stops the give-up counter in onClose, and facing2 0 restarts tryAttack's
     * countdown.
     */
    private void setTarget(ActorBase2 target) {
        data.actor = target;
        data.targetDir = -128;
        data.facing2 = 0;
    }

    /**
     * Returns true at once while a target is held; otherwise the player is tested, and on overlap
     * it becomes the target and toggleDirection may turn the actor.
     */
    private boolean acquireTarget() {
        if (data.actor != null) {
            return true;
        }

        ActorBase2 player = GameFacade.getCurrentMap().player;

        int dirIndex = GameFacade.flagToInt(data.facing);
        // The hit box for the current facing is tested against the player's frame; -128 from
        // collisionResult means overlap.
        if (GameFacade.collisionResult(actor.offsetX + data.hitBoxes[dirIndex].x, actor.offsetY + data.hitBoxes[dirIndex].y, data.hitBoxes[dirIndex].width, data.hitBoxes[dirIndex].height, player.getLeft(), player.getTop(), player.getFrameW(), player.getFrameH()) == -128) {
            setTarget(player);
            toggleDirection();
            return true;
        }
        return false;
    }

    /**
     * Negative damage heals: damage -5 adds 5 health, capped at maxHealth, and returns false with
     * no hit reaction. A hit ignored through hurtLock also returns false; a handled hit returns
     * true.
     */
    public final boolean onCollide(byte type, byte nextSub, int damage, MovementPath hit) {
        if (damage < 0) {
            data.health.add(-damage);

            if (data.health.value > data.maxHealth.value) {
                data.health.value = data.maxHealth.value;
            }
            return false;
        }
        // updateDash runs before the hurtLock check, so it also runs for a hit that is then
        // ignored.
        if (data.locked) {
            updateDash();
        }
        if (data.hurtLock != -128) {
            return false;
        }

        // The hit type selects the opposite facing: type -4 queues -3 and type -3 queues -4.
        switch (type) {
            case -4:
                queueState((byte) -3);
                break;
            case -3:
                queueState((byte) -4);
                break;
        }
        GameFacade.getCurrentMap().player.advanceStep();
        data.knockbackPath = hit;

        // With maxHealth at -128 health is not reduced. Otherwise damage is scaled by the player's
        // state value as a percentage: damage 20 with a value of 150 removes 30 health.
        if (data.maxHealth.value != -128) {
            data.health.add(-damage * GameFacade.getCurrentMap().player.getStateValue() / 100);
        }
        // At zero health the actor enters state 16 with sub-state 1 and a fresh knockback path
        // from move entry 3; tryJump later turns that into crouch sub-state 12.
        if (data.health.value <= 0) {
            data.health.value = 0;
            data.subState = nextSub;

            data.knockbackPath = null;
            data.knockbackPath = new MovementPath((byte) 3);
            data.subState = 1;
            handleState((byte) 16);
        } else if ((!data.locked || data.state == 31) && data.armor == -128) {
            data.subState = nextSub;
            handleState((byte) 16);
        }

        return true;
    }

    /**
     * facing2 counts calls between attack rolls, and -128 disables attacks. Each call adds one
     * until facing2 mod spanY reaches spanY - 1; then one roll is made, succeeding when
     * randomPercent is below kind. With spanY 4, a roll happens every fourth call.
     */
    public final boolean tryAttack() {
        if (data.facing2 == -128) {
            return false;
        }
        if (data.facing2 % data.spanY == data.spanY - 1) {
            int roll;
            if ((roll = GameFacade.randomPercent()) < data.kind) {

                int total = 0;
                byte[] indices;
                // values holds each slot's region index; indices packs, in slot order, the slots
                // whose region index is not -128.
                byte[] values = new byte[(indices = new byte[data.actions.length]).length];

                for (int i = 0; i < indices.length; i++) {
                    indices[i] = -128;
                    values[i] = -128;
                }
                int index = 0;
                for (byte s = 0; s < data.actions.length; s++) {
                    values[s] = data.actions[s].findRegionIndex();

                    if (values[s] != -128) {
                        total += data.actions[s].stage;
                        indices[index] = s;
                        index++;
                    }
                }

                if (index > 0) {
                    // Weighted pick by stage: stages 2 and 3 give a total of 5, so a pick below 2
                    // chooses the first eligible action and a pick from 2 to 4 the second.
                    int pick = GameFacade.randomRange(0, total);
                    int threshold = 0;

                    for (int i = 0; i < index; i++) {
                        threshold += data.actions[indices[i]].stage;
                        if (pick < threshold) {
                            byte result;
                            // values is indexed by slot, indices is packed.
                            if ((result = data.actions[indices[i]].getRegionType(values[indices[i]])) != -128 && result != data.facing) {
                                data.facing = result;
                            }
                            data.currentAction = data.actions[indices[i]];
                            data.currentAction.enter(data.team);
                            return true;
                        }
                    }
                }
            }

            // No action started, so the countdown starts over.
            data.facing2 = 0;
        } else {
            data.facing2++;
        }

        return false;
    }

    /**
     * States 11, 31 and 16 block acting; in state 26 the running action decides through isFlagged;
     * every other state allows it.
     */
    public final boolean canAct() {
        if (data.state == 11 || data.state == 31) {
            return false;
        }

        if (data.state == 26) {
            return data.currentAction.isFlagged();
        }

        if (data.state == 16) {
            return false;
        }

        return true;
    }

    public final void resetToIdle() {
        // armor -128 lets the next hit in onCollide make the actor react again.
        data.armor = -128;

        int index;

        // Repeats the current action when a slot with the same id still exists, unless it is of
        // kind 8 (no repeat, as for the player); otherwise the actor goes idle.
        if (data.currentAction.kind != 8 && (index = findSlotById(data.currentAction.id)) != -128) {
            data.currentAction = data.actions[index];
            data.currentAction.enter(data.team);
            return;
        }
        handleState((byte) 0);
    }

    /**
     * State 16 with sub-state 1, the state set on zero health, is left as it is; otherwise the
     * horizontal velocity is signed by facing and the actor crouches.
     */
    public final void onEnter() {
        if (data.state == 16 && data.subState == 1) {
            return;
        }
        data.velocityX = GameFacade.negateIfFlag(data.facing, data.velocityX);
        handleState((byte) 11);
    }

    /**
     * A holdRange, no state (-128), state -1, any state of 50 or more, or state 36 with sub-state
     * 13 forbid movement. Otherwise movement needs mode below 1, a jump sub-state other than 0, or
     * crouch sub-state 12.
     */
    public final boolean canMove() {
        if (data.holdRange != null) {
            return false;
        }
        if (data.state == -128 || data.state >= 50 || data.state == -1 ||
                (data.state == 36 && data.subState == 13)) {
            return false;
        }

        if (data.mode < 1 || (data.state == 16 && data.subState != 0) || (data.state == 11 && data.subState == 12)) {
            return true;
        }

        return false;
    }

    /**
     * State 53 skips all updating; if super.updateState leaves the state at -128, no movement
     * follows.
     */
    public final void updateState() {
        if (data.state == 53) {
            return;
        }
        super.updateState();

        if (data.state == -128) {
            return;
        }

        moveWithCollision(true);
    }

    /**
     * Takes the tile column at the leading edge for the facing (right edge for -4, left edge for
     * -3, column 0 otherwise) and the row of floorY, clamps both to the map, then returns true if
     * any row from that one to the last holds an overlay tile in that column.
     */
    private boolean targetInRange() {
        int column = 0;
        int tileOffset = 0;
        switch (data.facing) {
            case -4:
                column = (actor.getLeft() + actor.getFrameW()) / TileMap.TILE_WIDTH;
                break;
            case -3:
                column = actor.getLeft() / TileMap.TILE_WIDTH;
                break;
        }
        int row = data.floorY / TileMap.TILE_HEIGHT;
        TileMap map = GameFacade.getCurrentMap().world;

        if (column < 0) {
            column = 0;
        } else if (column > map.height2 - 1) {
            column = map.height2 - 1;
        }
        if (row < 0) {
            row = 0;
        } else if (row > map.width2 - 1) {
            row = map.width2 - 1;
        }
        for (short rows = map.width2; row < rows; row++) {
            if (map.getOverlay(row, column) != -128) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps offsetX between phase2 and mode2 and turns the actor when it is pushed back from
     * either bound. If phase2 is not below mode2, the actor is pinned at phase2 and does not turn.
     */
    private void clampPosition() {
        if (data.phase2 >= data.mode2) {
            actor.offsetX = data.phase2;
        } else if (actor.offsetX < data.phase2) {
            actor.offsetX = data.phase2;
            toggleDirection();
        } else if (actor.offsetX > data.mode2) {
            actor.offsetX = data.mode2;
            toggleDirection();
        }
    }

    /**
     * With a target and not crouching, the actor switches to state 6; otherwise it stays in state
     * 0, clears its sub-state, refreshes the animation and moves.
     */
    public final void onIdle() {
        if (checkDeath()) {
            return;
        }

        if (data.actor != null && data.state != 11) {
            handleState((byte) 6);
            return;
        }
        data.state = 0;
        actor.clearSubState();
        onLand();
        moveWithCollision(true);
    }

    /**
     * Without a target, targetDir 0 starts the give-up counter in onClose; with one, facing2 0
     * restarts the attack countdown.
     */
    public final void onWalk() {
        if (data.actor == null) {
            data.targetDir = 0;
        } else {
            data.facing2 = 0;
        }
        data.state = 6;
        onLand();
        moveWithCollision(true);
    }

    public final void onCrouch() {
        data.state = 11;
        onLand();
    }

    /**
     * With no frames in playerState the jump is abandoned to idle; otherwise it moves with
     * collision flag false, unlike the other handlers, which pass true.
     */
    public final void onJump() {
        data.state = 16;
        onLand();

        if (data.playerState.getFrameCount() < 1) {
            handleState((byte) 0);
            return;
        }

        moveWithCollision(false);
    }

    public final void startFloat() {
        moveWithCollision(true);
        super.startFloat();
    }

    /**
     * stride -128 means waiting without end; otherwise, once count reaches stride, the actor
     * switches to state 6.
     */
    public final void onOpen() {
        if (data.stride == -128) {
            return;
        }
        data.count++;

        if (data.count >= data.stride) {
            handleState((byte) 6);
        }
    }

    /**
     * moveToTarget or a started attack ends the call early. Otherwise the actor tries to acquire a
     * target and moves by mode: -128 walks, 1 flies, and any other mode does not move here.
     */
    public final void onClose() {
        if (moveToTarget()) {
            return;
        }

        if (tryAttack()) {
            return;
        }
        boolean targetFound = acquireTarget();

        int speedX = 0;
        int speedY = 0;
        int startX = actor.offsetX;

        switch (data.mode) {
            case -128:
                // The walking speed is signed by facing below; it becomes zero when the actor is
                // already within keepDistance of its target.
                int moveSpeed = -data.moveSpeed;

                if (data.actor != null) {
                    int gap;
                    // Keeps the actor keepDistance away from the target on each side; inside that band
                    // it stops moving.
                    if ((gap = actor.offsetX - data.actor.offsetX + actor.getFrameX()) > data.keepDistance) {
                        handleUpPress();
                    } else if (gap + actor.getFrameW() < -data.keepDistance) {
                        handleDownPress();
                    } else {
                        moveSpeed = 0;
                    }
                }
                data.velocityX = moveSpeed;
                actor.adjustOffsetX(GameFacade.negateIfFlag(data.facing, moveSpeed));
                actor.adjustOffsetY(0);

                // Without a target the walker stays between phase2 and mode2. With one, a step
                // after which targetInRange finds no overlay tile ahead is undone by moving back
                // to startX.
                if (data.actor == null) {
                    clampPosition();
                } else if (!targetInRange()) {
                    actor.adjustOffsetX(startX - actor.offsetX);
                }
                break;
            case 1:
                int destX = 0;

                if (data.actor != null) {
                    destX = data.actor.offsetX;
                    int destY = data.actor.offsetY + data.hoverHeight;
                    int angle;
                    // Flying actors head straight for the target's point plus hoverHeight at speed
                    // maxMove.
                    speedX = GameFacade.sinScaled(angle = GameFacade.angleBetween(actor.offsetX, actor.offsetY, destX, destY), data.moveSpeed);
                    speedY = GameFacade.cosScaled(angle, data.moveSpeed);
                    toggleDirection();
                } else {
                    // Without a target the destination lies ROAM_DISTANCE ahead in the facing
                    // direction, and speedX and speedY stay 0.
                    destX = actor.offsetX + GameFacade.negateIfFlag(data.facing, PlayerController2.ROAM_DISTANCE);
                }
                actor.adjustOffsetX(speedX);
                actor.adjustOffsetY(speedY);
                int delta = actor.offsetX - destX;
                int push = 0;

                // Inside the keepDistance band the actor is pushed apart, with the push capped at
                // MAX_PUSH each way. This push is added to the move made above.
                if (delta >= 0 && delta < data.keepDistance) {
                    // Example with keepDistance 30 and MAX_PUSH 8: delta 10 gives a push of 20,
                    // capped to 8; delta -10 gives -20, capped to -8.
                    if ((push = data.keepDistance - delta) > PlayerController2.MAX_PUSH) {
                        push = PlayerController2.MAX_PUSH;
                    }
                } else if (delta < 0 && delta > -data.keepDistance &&
                        (push = -data.keepDistance - delta) < -PlayerController2.MAX_PUSH) {
                    push = -PlayerController2.MAX_PUSH;
                }
                actor.adjustOffsetX(push);

                if (data.actor == null) {
                    clampPosition();
                }
                break;
        }
        data.count++;

        // Without a found target, targetDir counts calls; once it reaches a positive spanX the
        // actor returns to idle. The value -128 set by setTarget stops this count.
        if (!targetFound && data.targetDir >= 0) {
            data.targetDir++;
            if (data.targetDir >= data.spanX && data.spanX > 0) {
                handleState((byte) 0);
            }
        }
    }

    /**
     * Moves by the velocity that tryJump took from the end of the knockback path, and advances
     * count.
     */
    public final void onFire() {
        actor.adjustOffsetX(data.velocityX);
        actor.adjustOffsetY(data.velocityY);
        raiseGauge();
        data.count++;
    }

    /**
     * Ends a knockback: the last path step becomes the velocity and the path is dropped. Sub-state
     * 0 returns to idle with x unsigned; sub-state 1 continues as crouch sub-state 12 with x
     * signed by facing and moves once at once. Other sub-states return false and keep the path.
     */
    public final boolean tryJump() {
        switch (data.subState) {
            case 0:
                // When onStop first gets here, count equals the path length, so count - 1 indexes
                // the last step.
                data.velocityX = data.knockbackPath.getXAt(data.count - 1);
                data.velocityY = data.knockbackPath.getYAt(data.count - 1);
                data.knockbackPath = null;
                actor.clearSubState();
                handleState((byte) 0);
                return true;
            case 1:
                data.velocityX = GameFacade.negateIfFlag(data.facing, data.knockbackPath.getXAt(data.count - 1));
                data.velocityY = data.knockbackPath.getYAt(data.count - 1);
                data.knockbackPath = null;
                data.subState = 12;
                handleState((byte) 11);
                onFire();
                return true;
        }
        return false;
    }

    /**
     * Replays the knockback path one step per call, with x signed by facing; after the last step
     * tryJump ends it. If tryJump declines, count keeps rising and the same check runs again next
     * call.
     */
    public final void onStop() {
        if (data.count < data.knockbackPath.getCount()) {
            actor.adjustOffsetX(GameFacade.negateIfFlag(data.facing, data.knockbackPath.getXAt(data.count)));
            actor.adjustOffsetY(data.knockbackPath.getYAt(data.count));
        } else if (tryJump()) {
            return;
        }
        data.count++;
    }
}
