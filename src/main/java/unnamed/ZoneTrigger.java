package unnamed;

/**
 * Runs a script once the overlap check between a fixed rectangle on the map
 * and the owner's frame reports a hit. If a group is set, the trigger
 * first removes itself from the current map.
 */
public class ZoneTrigger {
    private int left;
    private int top;
    private int width;
    private int height;
    private byte group;
    private byte[] script;
    private ActorBase2 owner;

    /**
     * Parameter items are read in a fixed order: group, left, top, right, bottom, then script.
     */
    public ZoneTrigger(ParamBlock params, ActorBase2 owner) {
        group = (Byte) params.getItem(0);
        left = (Integer) params.getItem(1);
        top = (Integer) params.getItem(2);
        width = (Integer) params.getItem(3);
        height = (Integer) params.getItem(4);
        script = (byte[]) params.getItem(5);
        this.owner = owner;
    }

    public final byte tryExecute() {
        // A result of -128 from collisionResult counts as a hit.
        if (GameFacade.collisionResult(left, top, width, height,
                owner.getLeft(), owner.getTop(), owner.getFrameW(), owner.getFrameH()) == -128) {
            // A group other than -128 makes this a one-shot trigger. It unregisters itself before
            // running the script, so it never fires again.
            if (group != -128) {
                GameFacade.getCurrentMap().removeCollideObject(this);
            }
            return GameFacade.getCurrentMap().spawnFromData(script);
        }
        return -128;
    }
}
