package unnamed;

public class PayloadAction extends GameObject {
  public PayloadAction(ParamBlock paramBlock) {
    super((byte) 2);

    short gameData = 0;
    // Items 0 and 1 must be a short array and a byte array, in that order.
    payload = ((short[]) paramBlock.getItem(gameData++));
    data = ((byte[]) paramBlock.getItem(gameData++));
  }

  public final byte start() {
    // A first payload entry of -128 means no sound payload, so the action just finishes instead.
    if (payload[0] != -128) {
      GameFacade.getCurrentMap().clearSlotEntries();
      GameFacade.getCurrentMap().reset();
      GameFacade.setSceneState((byte) 2);

      GameFacade.loadMap(payload);
    } else {
      GameFacade.getCurrentMap().replaceUnit(this);
    }

    return 2;
  }

  private final short[] payload;
}
