/*
 * Decides from an area or floor test, loaded by index, when a skill fires for its owner. The
 * constructor reads kind, a facing code, params and conditions. bind must run before isTriggered,
 * since it sets owner and converts params into the units the overlap tests use. isTriggered tests
 * the player against the configured box or floor, and the box kinds also need isClear, which fails
 * when an overlay tile blocks a rectangle near the actor.
 */
package unnamed;

public class Trigger {

    private byte kind;
    public byte facing;
    private int[] params;
    private int[] conditions;
    private ActorBase2 owner;


    public Trigger(int index) {
        ParamBlock block = GameFacade.getSkillConditionEntry(index);
        int index2 = 0;
        kind = ((Byte) block.getItem(index2++)).byteValue();
        byte b;
        // Facing code 0 becomes -3, 1 becomes -4 and any other value -128; kind 3 later overwrites
        // facing with -3 or -4.
        switch (b = ((Byte) block.getItem(index2++)).byteValue()) {
            case 0:
                facing = -3;
                break;
            case 1:
                facing = -4;
                break;
            default:
                facing = -128;
                break;
        }
        params = GameFacade.copyArray((int[]) block.getItem(index2++));
        conditions = GameFacade.copyArray((int[]) block.getItem(index2++));
    }

    public final void bind(ActorBase2 owner) {
        this.owner = owner;
        // Kinds 0 and 1 scale each stored param with toFixed in place. Kind 2 replaces the single
        // stored value with a four-entry box of x, y, width and height, read from the owner's
        // playerState module pos. Other kinds keep params as loaded.
        switch (kind) {
            case 0:
                for (int i4 = 0; i4 < params.length; i4++) {
                    params[i4] = GameFacade.toFixed(params[i4]);
                }
                return;
            case 1:
                for (int i4 = 0; i4 < params.length; i4++) {
                    params[i4] = GameFacade.toFixed(params[i4]);
                }
                return;
            case 2:
                int pos = params[0];
                params = new int[4];
                params[0] = this.owner.game.playerState.getModuleXFixed(pos, 1);
                params[1] = this.owner.game.playerState.getModuleYFixed(pos, 1);
                params[2] = this.owner.game.playerState.getModuleWidthFixed(pos, 1);
                params[3] = this.owner.game.playerState.getModuleHeightFixed(pos, 1);
                break;
        }
    }

    /**
     * Returns true when there are no conditions. Condition type 0 puts a rectangle of the owner's
     * frame size at the actor's offset plus conditions[1] and conditions[2], and fails if any
     * overlay tile's slot box overlaps it; other types pass.
     */
    private boolean isClear() {
        if (conditions == null) {
            return true;
        }
        switch (conditions[0]) {
            case 0:
                TileMap map = GameFacade.getCurrentMap().world;
                int worldX = this.owner.game.actor.offsetX + GameFacade.toFixed(conditions[1]);
                int worldY = this.owner.game.actor.offsetY + GameFacade.toFixed(conditions[2]);
                int w = this.owner.getFrameW();
                int h = this.owner.getFrameH();

                int x1 = worldX;
                int y1 = worldY;
                int x2 = worldX + w;
                int y2 = worldY + h;

                // range of tiles covered by the checked rectangle
                int startX = x1 / TileMap.TILE_WIDTH;
                int endX = x2 / TileMap.TILE_WIDTH + 1;
                if (startX < 0) {
                    startX = 0;
                }
                if (endX > map.height2) {
                    endX = map.height2;
                }

                int startY = y1 / TileMap.TILE_HEIGHT;
                int endY = y2 / TileMap.TILE_HEIGHT + 1;
                if (startY < 0) {
                    startY = 0;
                }
                if (endY > map.width2) {
                    endY = map.width2;
                }
                short tile;
                for (int r = startY; r < endY; r++) {
                    for (int c = startX; c < endX; c++) {
                        if ((tile = map.getOverlay(r, c)) != -128) {
                            if (GameFacade.collisionResult(x1, y1, w, h, c * TileMap.TILE_WIDTH + map.getPadX(tile), r * TileMap.TILE_HEIGHT + map.getPadY(tile), map.getSlotWidth(tile), map.getSlotHeight(tile)) == -128) {
                                return false;
                            }
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Kinds 0 and 2 test a box relative to the owner, kind 1 a box in map coordinates against the
     * player shifted by the viewport, and kind 3 fires when the player's bottom edge equals floorY.
     */
    public final boolean isTriggered() {
        ActorBase2 actor = this.owner.game.actor;
        switch (kind) {
            case 0:
            case 2:
                if (GameFacade.collisionResult(params[0] + owner.offsetX, params[1] + owner.offsetY, params[2], params[3], actor.getLeft(), actor.getTop(), actor.getFrameW(), actor.getFrameH()) == -128) {
                    return isClear();
                }
                break;
            case 1:
                if (GameFacade.collisionResult(params[0], params[1], params[2], params[3], actor.getLeft() + GameFacade.getCurrentMap().viewport.getRight(), actor.getTop() + GameFacade.getCurrentMap().viewport.getBottom(), actor.getFrameW(), actor.getFrameH()) == -128) {
                    return isClear();
                }
                break;

            case 3:
                if (actor.getTop() + actor.getFrameH() == this.owner.game.floorY) {
                    // Kind 3 also records the player's side: -3 when the player's x is less than
                    // the owner's, -4 otherwise.
                    if (actor.x < this.owner.x) {
                        facing = -3;
                    } else {
                        facing = -4;
                    }
                    return true;
                }
                break;
        }
        return false;
    }
}
