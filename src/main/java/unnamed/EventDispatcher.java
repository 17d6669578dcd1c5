/*
 * Runs one of several scripts chosen by a world flag value. The constructor unpacks a parameter
 * block into per-case thresholds and two-byte action scripts. start reads the flag named by ids[0]
 * and spawns the script of the first matching case, or the default script when none match. Only
 * mode 0 does anything.
 */
package unnamed;

/**
 * 事件调度器 / 事件分支 - 根据当前值跳转到不同的完成点。
 */
public class EventDispatcher extends GameObject {

    private final byte mode;
    private final int[] ids;
    private final byte[] kinds;
    private final int[][] values;
    private byte[][] actions;
    private byte[] defaultAction;

    public EventDispatcher(ParamBlock block) {
        super((byte) 7);
        int i = 0;
        mode = ((Byte) block.getItem(i++)).byteValue();
        ids = (int[]) block.getItem(i++);
        kinds = (byte[]) block.getItem(i++);
        // Thresholds arrive flat: kinds 0 to 2 take one value and kind 3 takes two. E.g. kinds
        // {0,3} with flat {5,10,2} give {{5},{10,2}}. Any other kind leaves its entry null and
        // consumes no value.
        values = new int[kinds.length][];
        int[] flat = (int[]) block.getItem(i++);
        int k = 0;
        int p = 0;
        for (int j = 0; j < kinds.length; j++) {
            switch (kinds[k]) {
            case 0:
            case 1:
            case 2:
                values[k] = new int[1];
                values[k][0] = flat[p++];
                break;
            case 3:
                values[k] = new int[2];
                values[k][0] = flat[p++];
                values[k][1] = flat[p++];
                break;
            }
            k++;
        }
        byte[] actionBytes = (byte[]) block.getItem(i++);
        // Action bytes are read in pairs, and case i uses pair i, so there must be at least as
        // many pairs as cases that can match.
        actions = new byte[actionBytes.length / 2][2];
        for (int j = 0; j < actions.length; j++) {
            actions[j][0] = actionBytes[j * 2];
            actions[j][1] = actionBytes[j * 2 + 1];
        }
        defaultAction = (byte[]) block.getItem(i++);
        this.data = (byte[]) block.getItem(i++);
    }

    /** 根据当前值执行匹配的脚本 */
    private void dispatch(int value) {
        // Cases are tried in order and the first match wins. Kind 0 needs equality, kind 1 a value
        // at most the threshold, kind 2 a value above it, and kind 3 a value in (second, first];
        // e.g. {10,2} matches 3 through 10.
        for (int i = 0; i < kinds.length; i++) {
            switch (kinds[i]) {
            case 0:
                if (values[i][0] == value) {
                    GameFacade.getCurrentMap().spawnFromData(actions[i]);
                    return;
                }
                break;
            case 1:
                if (values[i][0] >= value) {
                    GameFacade.getCurrentMap().spawnFromData(actions[i]);
                    return;
                }
                break;
            case 2:
                if (values[i][0] < value) {
                    GameFacade.getCurrentMap().spawnFromData(actions[i]);
                    return;
                }
                break;
            case 3:
                if (values[i][0] >= value && values[i][1] < value) {
                    GameFacade.getCurrentMap().spawnFromData(actions[i]);
                    return;
                }
                break;
            }
        }
        GameFacade.getCurrentMap().spawnFromData(defaultAction);
    }

    public final byte start() {
        int value = 0;
        switch (mode) {
        case 0:
            // Finishes before dispatching, so the dispatcher is handed over even if the script
            // changes the map.
            GameFacade.getCurrentMap().replaceUnit(this);
            value = GameFacade.getWorld().getFlagValue(ids[0]);
            dispatch(value);
            break;
        }
        // Returns -128 whatever the mode.
        return -128;
    }
}
