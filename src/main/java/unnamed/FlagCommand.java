/*
 * Runs a flag command that, in mode 0, turns the shooter at shooterIndex on when values[0] is
 * nonzero and off when it is zero, then removes itself from the current map. Any other mode
 * changes nothing and leaves the command in place; start returns -128 either way.
 */
package unnamed;

public class FlagCommand extends GameObject {
    private final byte shooterIndex;
    private final byte mode;
    private final int[] values;

    public FlagCommand(ParamBlock params) {
        super((byte) 14);
        int index = 0;
        shooterIndex = (Byte) params.getItem(index++);
        mode = (Byte) params.getItem(index++);
        values = (int[]) params.getItem(index++);
        data = (byte[]) params.getItem(index++);
    }

    public final byte start() {
        switch (mode) {
            case 0:
                if (values[0] == 0) {
                    GameFacade.getCurrentMap().getShooter(shooterIndex).enabled = false;
                } else {
                    GameFacade.getCurrentMap().getShooter(shooterIndex).enabled = true;
                }

                GameFacade.getCurrentMap().replaceUnit(this);
                break;
        }

        return -128;
    }

}
