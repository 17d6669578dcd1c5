package unnamed;

/**
 * Selects an amount on a map slot and finishes immediately.
 */
public class SlotSelectAction extends GameObject
{
  private final byte slotIndex;
  private final byte amount;

  public SlotSelectAction(ParamBlock b)
  {
    super((byte)4);
    int j = 0;

    slotIndex = ((Byte)b.getItem(j++)).byteValue();
    amount = ((Byte)b.getItem(j++)).byteValue();
    data = ((byte[])b.getItem(j++));
  }

  public final byte start()
  {
    GameFacade.getCurrentMap().getEffect((int)slotIndex).setState(amount);

    GameFacade.getCurrentMap().replaceUnit(this);

    return -128;
  }
}
