/*
 * Builds one enemy's data from an enemy entry, reading its items in a fixed order, so adding or
 * moving an item shifts every later read. Timing values are scaled by frame rate and clamped to
 * usable values, health is set up from maxHealth, optional action controllers are created, and hit
 * boxes are taken from the bitmap's modules.
 */
package unnamed;

public class UnitData extends GameContext {

    public final int stride;
    public final int spanX;
    public final int spanY;
    public final int keepDistance;
    public final int hoverHeight;

    public byte kind;
    public int targetDir = -128;
    public int phase2;
    public int mode2;
    public int facing2 = -128;

    public HitBox[] hitBoxes;

    public UnitData(int index) {
        ParamBlock params = GameFacade.getEnemyEntry(index);
        int index2 = 0;
        playerState = GameFacade.loadBitmap((String) params.getItem(index2++));
        team = ((Byte) params.getItem(index2++)).byteValue();
        score = new Counter(((Integer) params.getItem(index2++)).intValue());

        int stride = ((Integer) params.getItem(index2++)).intValue();
        // -128 skips scaling and is kept as it is, while a raw or scaled 0 becomes 1 below; spans
        // at or below zero after scaling become 1.
        if (stride != -128) {
            stride = GameFacade.scaleByFrameRate(stride);
        }
        int spanX = ((Integer) params.getItem(index2++)).intValue();
        int spanY = ((Integer) params.getItem(index2++)).intValue();
        spanX = GameFacade.scaleByFrameRate(spanX);
        spanY = GameFacade.scaleByFrameRate(spanY);
        if (stride == 0) {
            stride = 1;
        }
        this.stride = stride;
        this.spanX = spanX > 0 ? spanX : 1;
        this.spanY = spanY > 0 ? spanY : 1;
        maxTime = ((Integer) params.getItem(index2++)).intValue();
        // A negative maxTime makes the unit visible from the start.
        if (maxTime < 0) {
            visible = true;
        }
        activeAtStart = ((Byte) params.getItem(index2++)).byteValue();
        keepDistance = ((Integer) params.getItem(index2++)).intValue();
        hoverHeight = ((Integer) params.getItem(index2++)).intValue();
        moveSpeed = ((Integer) params.getItem(index2++)).intValue();
        velocityX = moveSpeed;
        maxHealth = new Counter(((Integer) params.getItem(index2++)).intValue());
        // Without the -128 marker health starts equal to maxHealth; with it health starts at 100.
        if (maxHealth.value != -128) {
            health = new Counter(maxHealth.value);
        } else {
            health = new Counter(100);
        }
        ((Integer) params.getItem(index2++)).intValue();
        dataBytes = (byte[]) params.getItem(index2++);
        kind = ((Byte) params.getItem(index2++)).byteValue();
        byte[] stages = (byte[]) params.getItem(index2++);
        byte[] stageValues = (byte[]) params.getItem(index2++);
        actions = null;
        // A first stage of -128 leaves actions null; otherwise each stage gets a controller
        // holding the stage value at the same position.
        if (stages[0] != -128) {
            actions = new ActionController[stages.length];
            for (int i4 = 0; i4 < stages.length; i4++) {
                actions[i4] = new ActionController(stages[i4]);
                actions[i4].stage = stageValues[i4];
            }
        }
        setMovements((byte[]) params.getItem(index2++));
        facing = -3;
        buildHitBoxes();
    }

    private void buildHitBoxes() {
        // One hit box is made for each module counted by getModuleCount(0), using that module's
        // fixed-point position and size.
        hitBoxes = new HitBox[playerState.getModuleCount(0)];

        for (int i = 0; i < hitBoxes.length; i++) {
            int x = playerState.getModuleXFixed(0, i);
            int y = playerState.getModuleYFixed(0, i);
            int w = playerState.getModuleWidthFixed(0, i);
            int h = playerState.getModuleHeightFixed(0, i);
            hitBoxes[i] = new HitBox(x, y, w, h);
        }
    }
}
