package unnamed;

/**
 * Action that leaves the running events and spawns the event named by each byte pair; with no
 * pairs it stops all running events, steps the world once and then finishes.
 */
public class PairListAction extends GameObject
{
  private byte[][] pairs;

  public PairListAction(ParamBlock b)
  {
    super((byte)6);
    int j = 0;

    byte[] xyMaybe = null;
    if ((xyMaybe = (byte[])b.getItem(j++)) != null)
    {
      // An odd trailing byte is dropped; five bytes give two pairs.
      pairs = new byte[xyMaybe.length / 2][2];

      for (int b2 = 0; b2 < pairs.length; b2++)
        for (int k = 0; k < pairs[b2].length; k++)
          pairs[b2][k] = xyMaybe[(b2 * 2 + k)];
    }
    else {
      pairs = null;
    }data = ((byte[])b.getItem(j++));
  }

  public final byte start()
  {
    if (pairs != null)
    {
      for (int i = 0; i < pairs.length; i++)
      {
        GameFacade.getCurrentMap().removeUnit(this);

        GameFacade.getCurrentMap().spawnFromData(pairs[i]);
      }

      return -128;
    }
    GameFacade.getCurrentMap().clearUnits();
    GameFacade.getCurrentMap().update();

    GameFacade.getCurrentMap().replaceUnit(this);

    return -128;
  }
}
