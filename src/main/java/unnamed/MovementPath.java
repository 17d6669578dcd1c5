/*
 * Holds a per-step movement table loaded from a move entry: a mode, parameters and x and y offsets
 * per step. The working positions start as copies of the offsets. Mode 1 with params[0] of 1
 * rescales them in update as percentages of the distance to a target point, and callers read steps
 * by index through getXAt and getYAt.
 */
package unnamed;

public class MovementPath {
    private byte mode;
    private final int[] params;
    private final int[] xOffsets;
    private final int[] yOffsets;
    private int[] xPositions;
    private int[] yPositions;

    public MovementPath(byte pathIndex) {
        ParamBlock params = GameFacade.getMoveEntry(pathIndex);
        int field = 0;
        
        mode = ((Byte) params.getItem(field++)).byteValue();
        this.params = (int[]) params.getItem(field++);
        xOffsets = GameFacade.copyArray((int[]) params.getItem(field++));
        yOffsets = GameFacade.copyArray((int[]) params.getItem(field++));
        
        xPositions = GameFacade.copyArray(xOffsets);
        yPositions = GameFacade.copyArray(yOffsets);
    }

    /**
     * The target is the base plus params[1] and params[2] in fixed point, with x signed by flag.
     * Each step becomes that percentage of the distance: dx 200 with offset 25 gives 50. Flag -4
     * then negates x; other modes and params[0] values leave the positions unchanged.
     */
    public final void update(byte flag, int refX, int refY, int baseX, int baseY) {
        switch (mode) {
            case 1:
                int targetX = baseX + GameFacade.negateIfFlag(flag, GameFacade.toFixed(params[1]));
                int targetY = baseY + GameFacade.toFixed(params[2]);

                switch (params[0]) {
                    case 0:
                        return;
                    case 1:
                        int dx = targetX - refX;
                        int dy = targetY - refY;

                        for (int i = 0; i < xPositions.length; i++) {
                            xPositions[i] = dx * xOffsets[i] / 100;
                            yPositions[i] = dy * yOffsets[i] / 100;

                            if (flag == -4) {
                                xPositions[i] = -xPositions[i];
                            }
                        }
                        break;
                    default:
                        return;
                }
        }
    }

    public final int getCount() {
        return xPositions.length;
    }

    public final int getXAt(int index) {
        return xPositions[index];
    }

    public final int getYAt(int index) {
        return yPositions[index];
    }
}
