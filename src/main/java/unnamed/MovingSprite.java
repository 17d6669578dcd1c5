/*
 * A map sprite that stands idle, walks sideways to a target x, and lets the player pick it up as
 * an item while it stands still. onShow runs the per-update logic, onHide advances the animation
 * and render draws it; action -1 turns all three off. The animation sequence depends on action and
 * direction together, so setAction and setDirection both reapply it.
 */
package unnamed;

public class MovingSprite extends Sprite2 {

    private Sprite anim;
    public byte[] script;
    public byte flagKind;
    public byte layerIndex;
    private byte action;
    private byte direction;
    private int step;
    private int[] pathTarget = null;

    private Stage scene;

    public MovingSprite(Stage scene, ParamBlock params) {
        this.scene = scene;
        step = 0;

        int index = 0;
        byte itemType = ((Byte) params.getItem(index++)).byteValue();
        layerIndex = ((Byte) params.getItem(index++)).byteValue();
        // x and y are kept in fixed-point units, as render passes them through fromFixed.
        x = (Integer) params.getItem(index++);
        y = (Integer) params.getItem(index++);
        flagKind = ((Byte) params.getItem(index++)).byteValue();
        script = (byte[]) params.getItem(index++);

        // The first item, itemType, selects an NPC entry whose first item is the bitmap name;
        // params is reused to hold that entry.
        params = GameFacade.getNpcEntry(itemType);
        anim = GameFacade.loadBitmap((String) params.getItem(0));
        direction = -3;
        setAction((byte) 0);
    }

    public final void setDirection(byte dir) {
        direction = dir;
        applyAnim();
    }

    public final boolean hasTarget() {
        if (pathTarget != null) {
            return true;
        }
        return false;
    }

    /**
     * Only x changes, since y is copied into the target as it is. The sprite turns only when it
     * faces away from the target, -3 for leftward moves and -4 for rightward, and then switches to
     * the walking action 6.
     */
    public final void moveTo(int x, int speed) {
        pathTarget = new int[2];
        pathTarget[0] = x;
        pathTarget[1] = y;
        step = speed;
        if (this.x < x && direction == -3) {
            setDirection((byte) -4);
        } else if (this.x > x && direction == -4) {
            setDirection((byte) -3);
        }
        setAction((byte) 6);
    }

    private void applyAnim() {
        switch (action) {
            case 0:
                // The sequence is a base plus the direction's int, base 0 for idle and 2 for
                // walking; other actions keep the current sequence.
                anim.setSequence(0 + GameFacade.flagToInt(direction));
                break;
            case 6:
                anim.setSequence(2 + GameFacade.flagToInt(direction));
                break;
        }
    }

    public final void setAction(byte action) {
        this.action = action;
        switch (this.action) {
            case -1:
                break;
            case 0:
                applyAnim();
                break;
            case 6:
                applyAnim();
                break;
        }
    }

    /**
     * The box is the current frame's first module shifted by the sprite's position, all in
     * fixed-point units.
     */
    private final int getBoxX() {
        return x + getModuleX();
    }

    private final int getBoxY() {
        return y + getModuleY();
    }

    private final int getBoxWidth() {
        return anim.getCurrentModuleWidthFixed(0);
    }

    private final int getBoxHeight() {
        return anim.getCurrentModuleHeightFixed(0);
    }

    private final int getModuleX() {
        return anim.getCurrentModuleXFixed(0);
    }

    private final int getModuleY() {
        return anim.getCurrentModuleYFixed(0);
    }


    public final void onShow() {
        if (action == -1) {
            return;
        }
        if (pathTarget == null) {
            ActorBase2 player = scene.player;

            // Only an idle sprite registers with the player: an overlap result of -128 calls
            // setItem and anything else calls removeItem, so walking out of the box drops it
            // again.
            if (GameFacade.collisionResult(player.getLeft(), player.getTop(), player.getFrameW(), player.getFrameH(), getBoxX(), getBoxY(), getBoxWidth(), getBoxHeight()) == -128) {
                player.setItem(this);
            } else {
                player.removeItem(this);
            }
            return;
        }
        // Moving snaps onto the target once reached or passed, so an overshoot by step never
        // remains; a target at the current x is reached at once.
        if (x < pathTarget[0]) {
            moveX(step);
            if (x >= pathTarget[0]) {
                x = pathTarget[0];
                pathTarget = null;
                setAction((byte) 0);
            }
        } else {
            moveX(-step);
            if (x <= pathTarget[0]) {
                x = pathTarget[0];
                pathTarget = null;
                setAction((byte) 0);
            }
        }
    }


    public final void onHide() {
        if (action == -1) {
            return;
        }
        anim.updateFromClock();
    }

    public final void render(int offsetX, int offsetY) {
        if (action == -1) {
            return;
        }

        int sx = offsetX + this.x;
        int sy = offsetY + this.y;

        GameFacade.drawBitmap(anim, GameFacade.fromFixed(sx), GameFacade.fromFixed(sy));
    }

}
