package unnamed;

/**
 * Scripted map action that runs an effect group; start starts it, update steps it, and the
 * action is finished once the group reports finished.
 */
public class TimedAction extends GameObject
{
  private EffectGroup timer;

  public TimedAction(ParamBlock b)
  {
    super((byte)1);
    int j = 0;

    // Items must be read in this order: an effect id byte, then the raw data bytes.
    byte b2 = ((Byte)b.getItem(j++)).byteValue();

    data = (byte[])b.getItem(j++);

    timer = new EffectGroup(b2);
  }

  public final void update()
  {
    timer.step();

    if (timer.finished) GameFacade.getCurrentMap().replaceUnit(this);
  }

  public final void animate()
  {
    if (timer.finished) GameFacade.getCurrentMap().replaceUnit(this);
  }

  public final void render()
  {
    timer.paint(GameFacade.getCurrentMap().viewport.getRight(), GameFacade.getCurrentMap().viewport.getBottom());
  }

  public final byte start()
  {
    timer.start();

    return -128;
  }
}
