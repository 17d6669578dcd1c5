/*
 * Drives a moving animated object such as a bullet or effect. The constructor reads one bullet
 * entry and sets speed, angle, effects and children. setState picks the animation sequence for
 * each state, and state 100 marks the object as ended and spawns its end children. Each tick,
 * updateState moves the object and tests every module of the current frame against enemies or the
 * player and against map tiles, while onHide advances the animation. The stepTypes list decides
 * which events end it; handleCollision, checkHitAndDie and onHide return early once state is 100.
 */
package unnamed;

/**
 * 动作精灵 - 沿直线、指向目标点或自定义路径移动的动画对象（子弹/特效）
 */
public class ActorSprite extends StatefulSprite {

    private byte[] stepTypes;          // 结束条件：0=未命中时检查视野, 1=动画播放完, 2=命中目标, 3=碰到地形, 5=到达目标点
    private MovementPath collisionRule;        // 命中时传给目标的参数
    private boolean reverse;           // 动画序号是否随朝向偏移
    private final byte[] frames;       // 动画序号候选表
    private final byte endAction;      // 结束时生成子对象所用的参数

    /** 关联的动作子项数组 */
    private EffectGroup[] sprites;

    /** 命中事件 */
    private AttackEffect[] hitEffects;

    /** 碰到地形时的效果 */
    private AttackEffect[] effects;

    /** 结束时生成的子对象 */
    public MonsterSprite[] children;

    /** 动画精灵 */
    private Sprite animator;

    /**
     * Reads the bullet entry for slot in a fixed item order: bitmap, start state, reverse flag,
     * frame table, direction, angle range, speed, hit power and kind, collision rule, end
     * conditions, hit, terrain, child and action slot lists, end action, and for direction 3 only,
     * the two path arrays.
     */
    public ActorSprite(byte slot, Stage bounds, byte team, byte facing, int x, int y, int[] offsets) {
        super(bounds, team, facing, x, y, offsets);

        ParamBlock block = GameFacade.getNormalBulletEntry(slot);
        byte startState;

        animator = GameFacade.loadBitmap((String) block.getItem(0));
        startState = ((Byte) block.getItem(1)).byteValue();
        switch (((Byte) block.getItem(2)).byteValue()) {
            case 0: reverse = false; break;
            case 1: reverse = true; break;
        }
        block.getItem(3);
        block.getItem(4);
        frames = (byte[]) block.getItem(5);
        direction = ((Byte) block.getItem(6)).byteValue();
        rangeStart = ((Short) block.getItem(7)).shortValue();
        rangeStep = ((Short) block.getItem(8)).shortValue();
        amplitude = ((Integer) block.getItem(9)).intValue();

        switch (direction) {
        case 0:
            speedX = amplitude;
            // Direction 0 moves horizontally, and facing flag -3 turns the speed toward negative
            // x.
            if (flags == -3) speedX = -amplitude;
            speedY = 0;
            break;
        case 1:
            speedX = 0;
            speedY = amplitude;
            break;
        case 2:
            // Direction 2 aims at target. When rangeStart is set, the angle is clamped so
            // currentIndex stays in 0..frameCount-1; e.g. rangeStart 0, rangeStep 45 and 8 frames
            // clamp to 0..359, and 359 maps to index 7.
            rangeValue = GameFacade.angleBetween(this.x, this.y, target[0], target[1]);
            if (rangeStart >= 0) {
                if (rangeValue >= rangeStart + rangeStep * animator.frameCount) {
                    rangeValue = rangeStart + rangeStep * animator.frameCount - 1;
                } else if (rangeValue < rangeStart) {
                    rangeValue = rangeStart;
                }
            }
            // The speed is split by the angle: sin for x and cos for y, each scaled by amplitude.
            speedX = GameFacade.sinScaled(rangeValue, amplitude);
            speedY = GameFacade.cosScaled(rangeValue, amplitude);
            break;
        }

        hitPower = ((Integer) block.getItem(10)).intValue();
        hitKind = ((Byte) block.getItem(11)).byteValue();
        byte ruleSlot = ((Byte) block.getItem(12)).byteValue();
        // -128 in the entry means no collision rule, so collides then receives null.
        if (ruleSlot != -128) {
            collisionRule = new MovementPath(ruleSlot);
        } else {
            collisionRule = null;
        }
        stepTypes = (byte[]) block.getItem(13);

        // Each non-null slot list becomes one object per slot. A null list leaves the array null,
        // which the loops over hitEffects, effects and sprites check before running.
        byte[] hitEffectSlots = (byte[]) block.getItem(14);
        if (hitEffectSlots != null) {
            hitEffects = new AttackEffect[hitEffectSlots.length];
            for (int i = 0; i < hitEffectSlots.length; i++) {
                hitEffects[i] = new AttackEffect(hitEffectSlots[i]);
            }
        } else {
            hitEffects = null;
        }

        byte[] effectSlots = (byte[]) block.getItem(15);
        if (effectSlots != null) {
            effects = new AttackEffect[effectSlots.length];
            for (int i = 0; i < effectSlots.length; i++) {
                effects[i] = new AttackEffect(effectSlots[i]);
            }
        } else {
            effects = null;
        }

        byte[] childSlots = (byte[]) block.getItem(16);
        if (childSlots != null) {
            children = new MonsterSprite[childSlots.length];
            for (int i = 0; i < children.length; i++) {
                children[i] = new MonsterSprite(childSlots[i]);
            }
        } else {
            children = null;
        }

        byte[] actionSlots = (byte[]) block.getItem(17);
        if (actionSlots != null) {
            sprites = new EffectGroup[actionSlots.length];
            for (int i = 0; i < sprites.length; i++) {
                sprites[i] = new EffectGroup(actionSlots[i]);
            }
        } else {
            sprites = null;
        }

        endAction = ((Byte) block.getItem(18)).byteValue();

        // Only direction 3 carries path arrays; updateState consumes one entry per tick and ends
        // the object when they run out.
        if (direction == 3) {
            pathX = (int[]) block.getItem(19);
            pathY = (int[]) block.getItem(20);
        }

        // Called last because setState reads animator, frames, rangeValue, endAction and flags,
        // all set above.
        setState(startState);
    }

    /** 释放引用 */
    public final void dispose() {
        animator = null;
        children = null;
        effects = null;
        hitEffects = null;
    }

    /** 由 rangeValue 计算动画序号 */
    private int currentIndex() {
        // Maps the angle to a sequence index in steps of rangeStep; e.g. rangeStart 0, rangeStep
        // 45 and rangeValue 100 give 2. It is used only when rangeStart is not -128, and rangeStep
        // must be nonzero.
        return (rangeValue - rangeStart) / rangeStep;
    }

    /** 内部状态变更 */
    public final void setState(byte state) {
        // Any state change, including the 0 to 1 switch in onHide, restarts a direction-3 path
        // from its first step.
        pathIndex = 0;
        this.state = state;
        int offset = 0;
        // With reverse set, the facing flag converted by flagToInt shifts the randomly chosen
        // sequence; angle-based sequences ignore it.
        if (reverse) offset = GameFacade.flagToInt(flags);
        switch (this.state) {
        case 0:
            // States 0, 1 and 2 choose the sequence the same way: by angle when rangeStart is set,
            // otherwise a random entry of frames.
            if (rangeStart != -128) {
                animator.setSequence(currentIndex());
                return;
            } else {
                animator.setSequence(frames[GameFacade.randomRange(0, frames.length)] + offset);
                return;
            }
        case 1:
            if (rangeStart != -128) {
                animator.setSequence(currentIndex());
                return;
            } else {
                animator.setSequence(frames[GameFacade.randomRange(0, frames.length)] + offset);
                return;
            }
        case 2:
            if (rangeStart != -128) {
                animator.setSequence(currentIndex());
                return;
            }
            int temp = GameFacade.randomRange(0, frames.length);
            animator.setSequence(frames[temp] + offset);
            break;
        // The end state only spawns children from the pool at the current position, and only when
        // endAction is not -128; the animation is left as it is.
        case 100:
            if (endAction != -128) {
                GameFacade.spawnFromPool(children, endAction, -128, x, y, true);
                return;
            }
            return;
        }
    }

    /** 解除关联的动作 */
    private void clearSprites() {
        // Detaches every linked action. It is called when the object hits a tile or overlaps a
        // character.
        if (sprites == null) return;
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].attach(null);
        }
    }

    /** 未命中时按条件 0 结束 */
    private void checkBlocked() {
        // Runs only after a missed character test in handleCollision, so the off-screen end is
        // checked only while the object is being tested against targets.
        for (int i = 0; i < stepTypes.length; i++) {
            // Condition 0 ends the object on a miss, depending on isInBounds against the
            // viewport.
            if (stepTypes[i] == 0 && !GameFacade.isInBounds(this, world2.viewport.getRight(), world2.viewport.getBottom())) {
                setState((byte) 100);
            }
        }
    }

    /** 碰撞终止 */
    private void dieOnMarker2() {
        // A character overlap ends the object only if condition 2 is listed; otherwise it keeps
        // flying on through targets.
        for (int i = 0; i < stepTypes.length; i++) {
            if (stepTypes[i] == 2) {
                setState((byte) 100);
            }
        }
    }

    /** 动画播放完时结束 */
    private boolean checkSignal1() {
        // Returns true once it has ended the object, which makes onHide skip advancing the
        // animation that tick.
        for (int i = 0; i < stepTypes.length; i++) {
            switch (stepTypes[i]) {
            case 1:
                if (animator.isLastFrame()) {
                    setState((byte) 100);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /** 查询渲染偏移 */
    public final int getOffsetX() {
        // Offsets and sizes come from module 0 of the current frame, so the tile test uses only
        // the first module's box, while updateState tests characters against every module.
        return animator.getCurrentModuleXFixed(0);
    }

    /** 查询渲染偏移 */
    public final int getOffsetY() {
        return animator.getCurrentModuleYFixed(0);
    }

    /** 公共位置计算 */
    public final int getX2() {
        // Adds the module offset to the position, giving the box's left edge in the same units as
        // x.
        return x + getOffsetX();
    }

    public final int getY2() {
        return y + getOffsetY();
    }

    /** 渲染尺寸 */
    public final int getWidth2() {
        return animator.getCurrentModuleWidthFixed(0);
    }

    public final int getHeight2() {
        return animator.getCurrentModuleHeightFixed(0);
    }

    /** 碰到地形时结束 */
    private boolean checkHitAndDie() {
        // The guard keeps an already ended object from ending again and spawning its children a
        // second time.
        if (state == 100) return false;
        for (int i = 0; i < stepTypes.length; i++) {
            if (stepTypes[i] == 3 && checkTileCollision()) {
                setState((byte) 100);
                clearSprites();
                return true;
            }
        }
        return false;
    }

    /** 检测与地图图块的碰撞 */
    public final boolean checkTileCollision() {
        // Converts the module box into a range of tile columns and rows clamped to the map, then
        // tests each tile's own sub-rectangle.
        TileMap tm = GameFacade.getCurrentMap().world;
        int colStart, colEnd, rowStart, rowEnd;
        int x3 = getX2();
        int y3 = getY2();
        int w = getWidth2();
        int h = getHeight2();
        int[] hit;
        colStart = x3 / TileMap.TILE_WIDTH;
        // The end bound is exclusive, so +1 keeps the tile under the far edge; e.g. x3 0, w 20 and
        // a tile width of 16 test columns 0 and 1.
        colEnd = (x3 + w) / TileMap.TILE_WIDTH + 1;
        if (colStart < 0) colStart = 0;
        if (colEnd > tm.height2) colEnd = tm.height2;
        rowStart = y3 / TileMap.TILE_HEIGHT;
        rowEnd = (y3 + h) / TileMap.TILE_HEIGHT + 1;
        if (rowStart < 0) rowStart = 0;
        if (rowEnd > tm.width2) rowEnd = tm.width2;
        for (int row = rowStart; row < rowEnd; row++) {
            for (int col = colStart; col < colEnd; col++) {
                short value = tm.getOverlay(row, col);
                // Overlay values -128, 3 and 4 are skipped. Other values give the tile's pad
                // offsets and slot size, and the rectangle returned by intersectRect marks the
                // contact area.
                if (value != -128 && value != 3 && value != 4 &&
                    (hit = GameFacade.intersectRect(x3, y3, w, h,
                        col * TileMap.TILE_WIDTH + tm.getPadX(value),
                        row * TileMap.TILE_HEIGHT + tm.getPadY(value),
                        tm.getSlotWidth(value), tm.getSlotHeight(value))) != null) {
                    // On contact every terrain effect fires at the intersection with the child
                    // list. The first touching tile ends the search whether or not there are
                    // effects.
                    if (effects != null) {
                        for (int i = 0; i < effects.length; i++) {
                            effects[i].findTarget(children, (byte) -128, hit);
                        }
                        return true;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /** 是否含条件 5（到达目标点后结束） */
    private boolean hasMarker5() {
        for (int i = 0; i < stepTypes.length; i++) {
            if (stepTypes[i] == 5) return true;
        }
        return false;
    }

    /** 与单个角色的命中检测 */
    private void handleCollision(int x1, int y1, int w1, int h1, ActorBase2 ch) {
        // Targets that cannot move are ignored entirely, so they neither take hits nor trigger the
        // off-screen check.
        if (state == 100) return;
        if (ch.canMove() == false) return;
        int[] result;
        if ((result = GameFacade.intersectRect(x1, y1, w1, h1, ch.getLeft(), ch.getTop(),
            ch.getFrameW(), ch.getFrameH())) != null) {
            // A hit from one facing makes the target react with the opposite event, but only if
            // the target's current facing matches the attacker's facing.
            if (flags == -4) {
                if (ch.game.facing == -4) ch.applyEvent((byte) -3);
            } else if (flags == -3) {
                if (ch.game.facing == -3) ch.applyEvent((byte) -4);
            }
            // collides decides whether the hit counts, and hit effects play only when it returns
            // true. Actions are cleared and condition 2 is checked after any overlap.
            boolean def = ch.collides(flags, hitKind, hitPower, collisionRule);
            if (def && hitEffects != null) {
                for (int i = 0; i < hitEffects.length; i++) {
                    hitEffects[i].applyAt(ch, result);
                }
            }
            clearSprites();
            dieOnMarker2();
            return;
        }
        checkBlocked();
    }

    /** 行为控制 */
    public final void updateState() {
        // Direction 3 replays the stored path one entry per tick; the other directions move by the
        // fixed speed each tick.
        if (direction != 3) {
            moveX(speedX);
            moveY(speedY);
        } else {
            if (pathIndex >= pathX.length) {
                setState((byte) 100);
                return;
            }
            // The x step goes through negateIfFlag with the facing flag, while the y step is used
            // as stored.
            moveX(GameFacade.negateIfFlag(flags, pathX[pathIndex]));
            moveY(pathY[pathIndex]);
            pathIndex++;
        }

        // Each module of the current frame is tested separately, shifted by the object's position.
        int moduleCount = animator.getCurrentModuleCount();
        for (int i = 0; i < moduleCount; i++) {
            int mx = animator.getCurrentModuleXFixed(i) + x;
            int my = animator.getCurrentModuleYFixed(i) + y;
            int mw = animator.getCurrentModuleWidthFixed(i);
            int mh = animator.getCurrentModuleHeightFixed(i);

            // Kind 1 tests every movable enemy and kind 2 only the player; other kinds do no
            // collision. The tile test runs once per module, after the character tests.
            switch (kind) {
            case 1:
                PlayerController2[] chars = world2.enemies;
                if (chars != null) {
                    for (int k = 0; k < chars.length; k++) {
                        if (chars[k] != null && chars[k].canMove()) {
                            handleCollision(mx, my, mw, mh, chars[k]);
                        }
                    }
                }
                checkHitAndDie();
                break;
            case 2:
                handleCollision(mx, my, mw, mh, world2.player);
                checkHitAndDie();
                break;
            }
        }

        // An aimed object with condition 5 is clamped so it cannot pass the target, and ends once
        // both axes are within one speed step. E.g. x 98, speedX 4 and target 100: the move gives
        // 102, the clamp gives 100, and 0 <= 4 passes.
        if (direction == 2 && hasMarker5()) {
            if (speedX < 0) {
                if (x < target[0]) x = target[0];
            } else if (x > target[0]) {
                x = target[0];
            }
            if (speedY < 0) {
                if (y < target[1]) y = target[1];
            } else if (y > target[1])
                y = target[1];
            if (GameFacade.absValue(x - target[0]) <= GameFacade.absValue(speedX) &&
                GameFacade.absValue(y - target[1]) <= GameFacade.absValue(speedY))
                setState((byte) 100);
        }
    }

    /** 每帧推进动画并检查结束条件 */
    public final void onHide() {
        if (state == 100) return;
        switch (state) {
        case 0:
            // State 0 plays once, then switches to state 1 without advancing the clock that tick.
            if (animator.isLastFrame()) {
                setState((byte) 1);
                return;
            }
            break;
        case 2:
            if (checkSignal1()) return;
            break;
        }
        animator.updateFromClock();
    }

    /** 绘制 */
    public final void render(int x, int y) {
        // Here x and y are the view offset, shadowing the fields; the sum is converted from fixed
        // point only at draw time.
        int x2 = x + this.x;
        int y2 = y + this.y;
        GameFacade.drawBitmap(animator, GameFacade.fromFixed(x2), GameFacade.fromFixed(y2));
    }
}
