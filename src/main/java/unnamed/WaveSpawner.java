package unnamed;

/**
 * Consumes a record describing a sequence of effects (actor/walker, triggered by
 * an id). Chooses a position based on a "mode" (relative to caster,
 * the caster's target, the enemy with the lowest ratio of its two stats,
 * nearest enemy, etc.). Then attaches the resulting effect to one of a fixed pool of skill-effect slots.
 * Also supports deactivating all attached effects via an explicit "cancel" signal,
 * implemented by switching each effect to a special state.
 */
public class WaveSpawner {
    /**
     * Selects the placement rule in spawnEffect: -2, -1, 0 through 4 each place the effect
     * differently, and any other value keeps the raw offsets.
     */
    private final byte mode;
    private final byte[] triggerIds;
    private final byte[] effectKinds;
    private final byte[] effectFrames;
    private final int[] offsetsX;
    private final int[] offsetsY;
    private final byte triggerValue;
    /**
     * Index of the first record entry that spawn matched. Placement mode 3 anchors on this entry
     * and reuses its position for later entries. The value -128 means nothing has matched yet.
     */
    private int firstIndex;
    private int savedX;
    private int savedY;
    private StatefulSprite[] slots;

    public WaveSpawner(int recordId) {
        ParamBlock params = GameFacade.getWeaponEntry(recordId);

        mode = (Byte) params.getItem(0);
        triggerIds = (byte[]) params.getItem(1);
        effectKinds = (byte[]) params.getItem(2);
        effectFrames = (byte[]) params.getItem(3);
        offsetsX = (int[]) params.getItem(4);
        offsetsY = (int[]) params.getItem(5);
        triggerValue = (Byte) params.getItem(6);
        firstIndex = -128;
        slots = null;
        // There is one slot per entry in offsetsX, so the effect arrays are expected to have the
        // same length as offsetsX.
        slots = new StatefulSprite[offsetsX.length];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = null;
        }
    }

    /**
     * Drops every attached effect reference so the full pool is free again. firstIndex, savedX and
     * savedY are left as they are.
     */
    public final void reset() {
        slots = null;
        slots = new StatefulSprite[offsetsX.length];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = null;
        }
    }

    public final void triggerEvent(int id) {
        // A trigger value of -128 means this record has no cancel signal.
        if (triggerValue == -128)
            return;
        if (id == triggerValue) {
            for (int index = 0; index < slots.length; index++) {
                // Slots whose entry has not spawned yet are still empty and are skipped.
                if (slots[index] != null)
                    slots[index].setState((byte) 2);
            }
            return;
        }
    }

    /**
     * Spawns one effect for each record entry whose trigger id equals id, in record order. Only
     * the first matching entry ever sets firstIndex, because it keeps its value from then on.
     */
    public final void spawn(ActionController controller, int id) {
        for (byte index = 0; index < this.triggerIds.length; index++) {
            if (this.triggerIds[index] == id) {
                if (firstIndex == -128)
                    firstIndex = index;
                spawnEffect(controller, index);
            }
        }
    }

    /**
     * Returns the index of the phase-1 target that can move and has the smallest absValue of its
     * horizontal offset from source. It returns -128 for a null array or when no target qualifies.
     */
    public final int findNearestTarget(ActorBase2 source, ActorBase2[] targets) {
        if (targets == null)
            return -128;
        int best = Integer.MAX_VALUE;
        int bestIndex = -128;
        for (int idx = 0; idx < targets.length; idx++) {
            int dist;
            if (targets[idx] != null
                    && targets[idx].game.phase == 1
                    && targets[idx].canMove()
                    && GameFacade.absValue(dist = targets[idx].offsetX - source.offsetX) < best) {
                best = GameFacade.absValue(dist);
                bestIndex = idx;
            }
        }
        return bestIndex;
    }

    /**
     * This works like findNearestTarget, but a target counts only if it is in the direction facing
     * selects, on the same floorY as the source, and every tile column between them passes the
     * overlay checks.
     */
    public final int findNearestReachable(ActorBase2 source, ActorBase2[] targets) {
        if (targets == null)
            return -128;
        int best = Integer.MAX_VALUE;
        int bestIndex = -128;
        for (int idx = 0; idx < targets.length; idx++) {
            if (targets[idx] != null
                    && targets[idx].game.phase == 1
                    && targets[idx].canMove()) {
                GameContext context = source.game;
                int dx = targets[idx].offsetX - source.offsetX;
                // When facing is -3, only targets at or left of the source count. Otherwise only
                // targets at or right of it count.
                if ((context.facing == -3 ? dx <= 0 : dx >= 0)
                        && context.floorY == targets[idx].game.floorY) {
                    int startTile;
                    int endTile;
                    // Orders the two tile columns so the scan always runs from the left column to
                    // the right one. For example, x 96 and 32 with a tile width of 16 give columns
                    // 2 to 6.
                    if (dx < 0) {
                        startTile = targets[idx].offsetX / TileMap.TILE_WIDTH;
                        endTile = source.offsetX / TileMap.TILE_WIDTH;
                    } else {
                        endTile = targets[idx].offsetX / TileMap.TILE_WIDTH;
                        startTile = source.offsetX / TileMap.TILE_WIDTH;
                    }
                    int row = context.floorY / TileMap.TILE_HEIGHT;
                    int clear = 1;
                    TileMap map = GameFacade.getCurrentMap().world;
                    for (int tileX = startTile; tileX <= endTile; tileX++) {
                        // An overlay value of -128 in any column along the row marks the path as
                        // blocked.
                        if (map.getOverlay(row, tileX) == -128) {
                            clear = 0;
                            break;
                        }
                        short tile;
                        // The row above is checked only when row > 0, so the top row never reads
                        // row -1. A tile value of 0, 1, 2 or 5 there blocks the path.
                        if (row > 0
                                && ((tile = map.getOverlay(row - 1, tileX)) == 1
                                || tile == 2
                                || tile == 5
                                || tile == 0)) {
                            clear = 0;
                            break;
                        }
                    }
                    if (clear != 0
                            && GameFacade.absValue(dx) < best) {
                        best = GameFacade.absValue(dx);
                        bestIndex = idx;
                    }
                }
            }
        }
        return bestIndex;
    }

    /**
     * Picks the phase-1 target that can move and has the smallest health*100/maxHealth. For example,
     * 30/120 gives 25. A maxHealth of 0 throws ArithmeticException; a null array returns -128.
     */
    private int findLowestHealthRatio(ActorBase2[] targets) {
        if (targets == null)
            return -128;
        int bestIndex = -128;
        int lowest = Integer.MAX_VALUE;
        for (int idx = 0; idx < targets.length; idx++) {
            int ratio;
            if (targets[idx] != null
                    && targets[idx].game.phase == 1
                    && targets[idx].canMove()
                    && (ratio = targets[idx].game.health.value * 100 / (targets[idx].game.maxHealth.value)) < lowest) {
                lowest = ratio;
                bestIndex = idx;
            }
        }
        return bestIndex;
    }

    /**
     * Fills the first empty slot and adds the effect to the stage. If every slot is taken, the
     * effect is silently dropped.
     */
    private void attachToSlot(StatefulSprite sprite, Stage stage) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = sprite;
                stage.addObject(sprite);
                return;
            }
        }
    }

    private void spawnEffect(ActionController controller, int index) {
        ActorBase2 owner;
        // The x offset is mirrored through negateIfFlag on the owner's facing, so each record
        // offset is written for one facing only.
        int spawnX = GameFacade.negateIfFlag((owner = controller.owner).game.facing, offsetsX[index]);
        int spawnY = offsetsY[index];
        byte facing = owner.game.facing;
        int[] extra = null;
        byte actionMode = controller.mode;
        // Modes 1 and 3 place the effect from the owner's target, or from the owner without one.
        ActorBase2 anchor = owner.game.actor != null ? owner.game.actor : owner;
        switch (this.mode) {
            case -2:
                extra = new int[2];
                PlayerController2[] enemyList = GameFacade.getCurrentMap().enemies;
                int targetIndex = findNearestTarget(owner, enemyList);
                int baseX = this.offsetsX[index];
                if (targetIndex >= 0) {
                    extra[0] = enemyList[targetIndex].offsetX;
                    extra[1] = enemyList[targetIndex].offsetY - (enemyList[targetIndex].getFrameH() / 2);
                    // Records the chosen enemy as the owner's current target and sets the enemy's
                    // sub-state and action. If nothing qualifies, the target is cleared.
                    owner.game.actor = enemyList[targetIndex];
                    enemyList[targetIndex].game.subState = 13;
                    enemyList[targetIndex].applyAction((byte) 36);
                } else {
                    owner.game.actor = null;
                    extra[0] = owner.offsetX + GameFacade.negateIfFlag(owner.game.facing, UnitActor.cost);
                    extra[1] = owner.offsetY - (owner.getFrameH() / 2);
                }
                // This uses the unmirrored offset plus the target point, not spawnX, so the facing
                // flip does not apply in this mode.
                spawnX = baseX + extra[0];
                spawnY = spawnY + extra[1];
                // A facing of -128 is passed to the ActorSprite in place of the owner's facing.
                facing = -128;
                break;
            case -1:
                enemyList = GameFacade.getCurrentMap().enemies;
                int reachIndex;
                if ((reachIndex = findNearestReachable(owner, enemyList)) >= 0) {
                    spawnX = enemyList[reachIndex].offsetX;
                    owner.game.actor = enemyList[reachIndex];
                } else {
                    spawnX += owner.offsetX;
                }
                spawnY += owner.game.floorY;
                break;
            case 0:
                spawnX += owner.x;
                spawnY += owner.y;
                if (owner.game.actor != null) {
                    extra = new int[2];
                    extra[0] = owner.game.actor.offsetX;
                    extra[1] = owner.game.actor.offsetY;
                }
                break;
            case 1:
                spawnX += anchor.x;
                spawnY += anchor.y;
                break;
            case 2:
                spawnX = (GameFacade.absValue(spawnX))
                        - (owner.bounds.viewport.getRight());
                spawnY -= owner.bounds.viewport.getBottom();
                break;
            case 3:
                // The anchor entry and any earlier one take their position from the target and
                // store it. Later entries reuse the stored point.
                if (index <= firstIndex) {
                    spawnX += anchor.x;
                    spawnY += anchor.y;
                    this.savedX = spawnX;
                    this.savedY = spawnY;
                } else {
                    spawnX = this.savedX;
                    spawnY = this.savedY;
                }
                break;
            case 4:
                // Mode 4 forces action mode 1 whatever the controller's mode is.
                actionMode = 1;
                enemyList = GameFacade.getCurrentMap().enemies;
                int lowIndex;
                if ((lowIndex = findLowestHealthRatio(enemyList)) != -128) {
                    spawnX = spawnX + enemyList[lowIndex].x;
                    spawnY = spawnY + enemyList[lowIndex].y;
                } else {
                    // With no candidate the effect lands exactly on the owner, and the record
                    // offset is dropped.
                    spawnX = owner.x;
                    spawnY = owner.y;
                }
                break;
            default:
                break;
        }
        StatefulSprite sprite = null;
        switch (this.effectKinds[index]) {
            case 0:
                sprite = new ActorSprite(this.effectFrames[index],
                        owner.bounds, actionMode, facing, spawnX,
                        spawnY, extra);
                break;
            case 1:
                sprite = new Walker(this.effectFrames[index],
                        owner.bounds, owner,
                        spawnX, spawnY, extra);
                break;
            default:
                break;
        }
        // If effectKinds holds any value other than 0 or 1, sprite stays null, so a null is stored
        // in a slot, which triggerEvent skips.
        attachToSlot(sprite, owner.bounds);
    }
}
