/*
 * Map action that, on start, sets the effect at itemIndex to the stored state and finishes at
 * once; the constructor reads itemIndex, state, then data.
 */
package unnamed;

public class SlotSelectAction extends GameObject
{
  private final byte itemIndex;
  private final byte state;

  public SlotSelectAction(ParamBlock b)
  {
    super((byte)4);
    int j = 0;

    itemIndex = ((Byte)b.getItem(j++)).byteValue();
    state = ((Byte)b.getItem(j++)).byteValue();
    data = ((byte[])b.getItem(j++));
  }

  public final byte start()
  {
    GameFacade.getCurrentMap().getEffect(itemIndex).setState(state);

    GameFacade.getCurrentMap().replaceUnit(this);

    return -128;
  }
}
