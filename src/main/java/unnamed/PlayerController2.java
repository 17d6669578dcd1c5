package unnamed;

/**
 * Enemy actor: wires the AI and the health bar onto the shared actor base and plays its UnitData
 * sprite. It has no input, so animator stays null and every getState getter returns -128.
 */
public class PlayerController2 extends ActorBase2 {
    /**
     * How far ahead, in fixed point, a flyer without a target aims while roaming.
     */
    public static final int ROAM_DISTANCE = GameFacade.toFixed(10);
    /**
     * Cap, in fixed point per tick, on how far a flyer is pushed apart from its aim point.
     */
    public static final int MAX_PUSH = GameFacade.toFixed(3);

    private UnitData unitData;
    private ActorController aiHandler;
    private HealthBarRenderer barRenderer;

    public PlayerController2(UnitData data, byte direction) {
        super(data);

        unitData = data;

        aiHandler = new ActorController(this);
        barRenderer = new HealthBarRenderer(this);

        animator = null;
        movement = aiHandler;
        listener = barRenderer;

        // actions may be null; each one gets its owner before the first state is queued.
        if (unitData.actions != null) {
            for (int i = 0; i < unitData.actions.length; i++) {
                unitData.actions[i].attachOwner(this);
            }
        }

        movement.queueState(direction);
        // The enemy starts dormant and wakes once it comes on screen.
        movement.handleState((byte) -128);
    }

    /**
     * Landing: a launched actor (state 11, subState 12) is knocked down; any other fall is placed so
     * its frame bottom sits at the given y and goes idle.
     */
    public final void onHit(int y) {
        // Landings in any other state leave the actor unchanged.
        if (unitData.state == 11) {
            if (unitData.subState == 12) {
                // Vertical speed is cleared before the knock-down action starts.
                unitData.velocityY = 0;
                applyAction((byte) 21);
            } else {
                // Example: y 28000, frame height 3000 and frame y 500 give offsetY 24500, so
                // offsetY + frameY + frameH equals y.
                offsetY = y - getFrameH() - getFrameY();

                applyAction((byte) 0);
            }
        }
    }

    public final void setAnimation(int action) {
        unitData.playerState.setSequence(action);
    }

    public final void onUpdate() {
        unitData.playerState.updateFromClock();
    }
}
