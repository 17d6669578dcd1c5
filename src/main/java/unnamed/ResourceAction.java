/*
 * Built from a table entry holding a Short index, an Integer value and the codes of the next unit;
 * start writes that flag value through GameFacade.getWorld, then replaceUnit swaps in the next
 * unit.
 */
package unnamed;

public class ResourceAction extends GameObject {
    private final short flagIndex;
    private final int flagValue;

    public ResourceAction(ParamBlock entry) {
        super((byte) 5);
        this.flagIndex = ((Short) entry.getItem(0));
        this.flagValue = ((Integer) entry.getItem(1));
        this.data = ((byte[]) entry.getItem(2));
    }

    public final byte start() {
        GameFacade.getWorld().setFlagValue(this.flagIndex, this.flagValue);
        GameFacade.getCurrentMap().replaceUnit(this);
        return -128;
    }
}
