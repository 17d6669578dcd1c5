/*
 * Controls the player by wrapping a UnitActor. The constructor wires a CombatState as movement, an
 * InputHandler as animator and an ObjectRenderer as listener, attaches the unit's actions to this
 * controller, and then sets the starting state. Most methods read or write fields of the wrapped
 * UnitActor, such as health, mana, phase and animation sequences. Grounded checks and direction
 * changes go through the CombatState, and the maximum health and mana are also copied to the
 * world.
 */
package unnamed;

public class PlayerController extends ActorBase2
{
  private UnitActor playerData;
  private InputHandler walkHandler;
  private CombatState jumpHandler;
  private ObjectRenderer attackHandler;

  public PlayerController(UnitActor luigi)
  {
    super(luigi);

    playerData = luigi;

    // movement is set before the InputHandler is built, because its constructor reads it.
    jumpHandler = new CombatState(this);
    movement = jumpHandler;
    walkHandler = new InputHandler(this);
    attackHandler = new ObjectRenderer(this);

    animator = walkHandler;
    listener = attackHandler;

    if (playerData.actions != null)
    {
      for (int i = 0; i < playerData.actions.length; i++) {
        playerData.actions[i].attachOwner(this);
      }
    }

    // Called last, once every handler and action owner is in place, to put the combat state into
    // state 0.
    jumpHandler.handleState((byte)0);
  }

  public final boolean isGrounded()
  {
    return jumpHandler.isGroundClear();
  }

  public final boolean trySpend(int amount)
  {
    // While visible2 is set, any cost succeeds without spending mana; otherwise a cost above the
    // current mana fails and leaves mana unchanged.
    if (playerData.visible2) return true;

    if (playerData.mana.value < amount) return false;

    addMana(-amount);

    return true;
  }

  public final void advanceStep()
  {
    playerData.targetQueue.add(1);
  }

  public final void setSavedX(int value)
  {
    playerData.currentHp = value;
  }

  public final void setSavedY(int value)
  {
    playerData.currentMana = value;
  }

  public final void setInvulnerable(boolean flag)
  {
    playerData.visible2 = flag;
  }

  public final void setSlot(byte slot)
  {
    playerData.phase = slot;
  }

  public final void addHealth(int amount)
  {
    playerData.health.add(amount);

    // Clamps to the maximum: health 90 plus 20 with a maximum of 100 ends at 100.
    if (playerData.health.value > playerData.maxHealth.value)
      playerData.health.value = playerData.maxHealth.value;
  }

  public final void setMaxHealth(int value)
  {
    // value is added to the maximum rather than replacing it, and health is then refilled to
    // match; a maximum of 100 with value 20 gives 120.
    playerData.maxHealth.add(value);

    playerData.health.value = playerData.maxHealth.value;

    GameFacade.getWorld().maxHealth = ((short)playerData.maxHealth.value);
  }

  public final void setMaxMana(int value)
  {
    // Mana is held in fixed point, so the amount is converted before it is added and converted
    // back before the world's short copy is stored.
    playerData.maxMana.add(GameFacade.toFixed(value));

    playerData.mana.value = playerData.maxMana.value;

    GameFacade.getWorld().maxMana = ((short)GameFacade.fromFixed(playerData.maxMana.value));
  }

  public final void applyDirection(byte direction)
  {
    jumpHandler.onDirectionChanged(direction);
  }

  public final void onHit(int damage)
  {
    playerData.active = true;

    // In state 11, subStates 12 and 4 zero the vertical velocity and apply action 21; any other
    // subState sets offsetY from damage minus frame height and frame Y, applies action 0 and
    // spawns effect 2 at the new offset.
    if (playerData.state == 11) {
      if (playerData.subState == 12 || playerData.subState == 4)
      {
        playerData.velocityY = 0;
        applyAction((byte)21);
      } else {
        offsetY = damage - getFrameH() - getFrameY();

        applyAction((byte)0);
        jumpHandler.spawnEffect(2, GameFacade.flagToInt(playerData.facing), offsetX, offsetY, true);
      }
    }
    else if ((playerData.state == 26) && 
      (playerData.currentAction.mode == 2)) playerData.velocityY = 0;
  }

  public final void wrapHorizontal(int minX, int maxX) {
  }
  public final void setAnimation(int action) {
    playerData.playerState.selectSequence(action);
    playerData.bodyBitmap.selectSequence(action);
  }

  public final void onUpdate() {
    playerData.playerState.updateFromClock();
    playerData.bodyBitmap.updateFromClock();
  }
}
