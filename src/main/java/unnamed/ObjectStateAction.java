/*
 * Scripted map action that changes one actor chosen by kind2 and target: kind2 0 picks the player
 * when target is -1 and otherwise an enemy by index, while kind2 1 picks an NPC by index. The
 * constructor reads its settings from a ParamBlock. start applies the op code, and update is only
 * needed for op 3, whose movement it polls each frame until the action can be finished through
 * replaceUnit.
 */
package unnamed;

public class ObjectStateAction extends GameObject
{
  private final byte kind2;
  private final byte target;
  private final byte op;
  private final int[] args;

  public ObjectStateAction(ParamBlock b)
  {
    super((byte)3);

    // Items are read in the fixed order kind2, target, op, args, data, with j advancing after each
    // read, so the block must hold them in that order and with these types or the casts throw.
    int j = 0;
    kind2 = ((Byte)b.getItem(j++)).byteValue();
    target = ((Byte)b.getItem(j++)).byteValue();
    op = ((Byte)b.getItem(j++)).byteValue();
    args = ((int[])b.getItem(j++));
    data = ((byte[])b.getItem(j++));
  }

  public final void update()
  {
    switch (kind2)
    {
    case 0:
      ActorBase2 actorBase2 = null;
      // Any target other than -1 is used directly as an index into enemies.
      if (target == -1)
        actorBase2 = GameFacade.getCurrentMap().player;
      else
        actorBase2 = GameFacade.getCurrentMap().enemies[target];
      switch (op)
      {
      case 3:
        // While isHeld is true the action stays, and onShow and updateViewport run each frame;
        // once it is false, replaceUnit finishes the action.
        if (!actorBase2.isHeld())
        {
          GameFacade.getCurrentMap().replaceUnit(this);
        }
        else
        {
          actorBase2.onShow();
          GameFacade.getCurrentMap().updateViewport();
        }
        break;
      }
      break;
    case 1:
      MovingSprite ovlHandler = GameFacade.getCurrentMap().getNpc(target);
      switch (op)
      {
      case 3:
        // Same polling for an NPC: the action finishes once hasTarget is false after the moveTo
        // issued in start.
        if (!ovlHandler.hasTarget())
          GameFacade.getCurrentMap().replaceUnit(this);
        else
          ovlHandler.onShow();
        break;
      }
      break;
    }
  }

  /**
   * Runs once at start; every op except 3 applies instantly and finishes the action here, while op
   * 3 is completed from update.
   */
  public final byte start()
  {
    switch (kind2)
    {
    case 1:
      MovingSprite ovlHandler = GameFacade.getCurrentMap().getNpc(target);
      switch (op)
      {
      case 0:
        ovlHandler.setAction((byte)args[0]);

        GameFacade.getCurrentMap().replaceUnit(this);
        break;
      case 1:
        // args are in tiles or pixels and converted to fixed point; x and y are set equal to the
        // offsets so the jump does not look like movement.
        ovlHandler.offsetX = GameFacade.toFixed(args[0]);
        ovlHandler.offsetY = GameFacade.toFixed(args[1]);

        ovlHandler.x = ovlHandler.offsetX;
        ovlHandler.y = ovlHandler.offsetY;

        GameFacade.getCurrentMap().replaceUnit(this);
        break;
      case 2:
        // args[0] 0 maps to direction code -3 and 1 to -4; any other value changes nothing but
        // still finishes the action.
        switch (args[0])
        {
        case 0:
          ovlHandler.setDirection((byte)-3);
          break;
        case 1:
          ovlHandler.setDirection((byte)-4);
        }

        GameFacade.getCurrentMap().replaceUnit(this);
        break;
      case 3:
        // No replaceUnit here, so the action stays in place and update polls hasTarget until the
        // move ends.
        ovlHandler.moveTo(GameFacade.toFixed(args[0]), GameFacade.toFixed(args[1]));
      }

      break;
    case 0:
      ActorBase2 actorBase2 = null;
      if (target == -1)
        actorBase2 = GameFacade.getCurrentMap().player;
      else
        actorBase2 = GameFacade.getCurrentMap().enemies[target];
      switch (op)
      {
      case 0:
        actorBase2.applyAction((byte)args[0]);

        GameFacade.getCurrentMap().replaceUnit(this);
        break;
      case 1:
        actorBase2.offsetX = GameFacade.toFixed(args[0]);
        actorBase2.offsetY = GameFacade.toFixed(args[1]);

        actorBase2.x = actorBase2.offsetX;
        actorBase2.y = actorBase2.offsetY;

        // The viewport is refreshed only when the player (target -1) is moved.
        if (target == -1) GameFacade.getCurrentMap().viewport.update();

        GameFacade.getCurrentMap().replaceUnit(this);
        break;
      case 2:
        switch (args[0])
        {
        case 0:
          actorBase2.applyEvent((byte)-3);
          break;
        case 1:
          actorBase2.applyEvent((byte)-4);
        }

        GameFacade.getCurrentMap().replaceUnit(this);
        break;
      case 3:
        // No replaceUnit here either; update finishes the action once isHeld turns false.
        actorBase2.startHold(GameFacade.toFixed(args[0]), GameFacade.toFixed(args[1]));
        break;
      case 7:
        actorBase2.game.playerState.selectSequence(args[0]);

        GameFacade.logMessage(actorBase2.game.playerState.name + " set action " + args[0]);

        GameFacade.getCurrentMap().replaceUnit(this);
        break;
      case 4:
        actorBase2.game.setMode((byte)args[0]);

        GameFacade.getCurrentMap().replaceUnit(this);
        break;
      case 5:
        actorBase2.game.phase = (byte)args[0];

        GameFacade.getCurrentMap().replaceUnit(this);
        break;
      case 6:
        // health.value is set directly, with no comparison against maxHealth.
        actorBase2.game.health.value = args[0];

        GameFacade.getCurrentMap().replaceUnit(this);
      }

      break;
    }

    // -128 is returned on every path, whether the action finished or stays for update.
    return -128;
  }
}
