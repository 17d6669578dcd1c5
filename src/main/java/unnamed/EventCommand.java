package unnamed;

public class EventCommand extends GameObject {

    private final byte tileObjectIndex;

    public EventCommand(ParamBlock params) {
        super((byte) 15);
        int index = 0;
        tileObjectIndex = (Byte) params.getItem(index++);
        data = (byte[]) params.getItem(index++);
    }

    /**
     * Removes the tile object named by tileObjectIndex, then removes this command from the map; always
     * returns -128.
     */
    public final byte start() {
        GameFacade.getCurrentMap().world.removeTileObjectAt(tileObjectIndex);
        GameFacade.getCurrentMap().replaceUnit(this);
        return -128;
    }

}
