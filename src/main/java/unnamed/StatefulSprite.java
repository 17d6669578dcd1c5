package unnamed;

/**
 * Base of the skill objects a WaveSpawner creates (ActorSprite shots and Walker grabs): a sprite
 * with a state and a per-frame logic step. State 100 is the terminal state; the object then takes
 * itself off its layer.
 */
public abstract class StatefulSprite extends Sprite2 {

    /** stage the object lives in */
    public Stage world2;

    /** side: 1 = the player's object (hits enemies), 2 = an enemy's object (hits the player) */
    public byte kind;

    /** facing -3 (left) / -4 (right), or -128 */
    public byte flags;

    public byte state;
    public byte direction;
    public byte hitKind;

    /** frames spent in the current state */
    public int stateTimer;
    public int speedX, speedY;
    public int frame;
    public int amplitude;
    public int rangeValue;
    public int hitPower;
    public int pathIndex;
    public short rangeStart, rangeStep;

    /** aim point {x, y}, or null */
    public int[] target;
    public int[] pathX, pathY;

    /**
     * state and stateTimer start at 0.
     */
    public StatefulSprite(Stage world2, byte kind, byte flags, int x, int y, int[] target) {
        this.world2 = world2;
        this.kind = kind;
        this.flags = flags;
        this.x = x;
        this.y = y;
        this.target = target;
    }

    public void setState(byte state) {
        this.state = state;
        // The timer restarts even when the state does not change.
        this.stateTimer = 0;
    }

    /** per-frame logic */
    public abstract void updateState();

    public void onShow() {
        // State 100 set during one logic step is acted on in the next one, which removes the
        // object instead of running its logic.
        if (state != 100) {
            updateState();
            return;
        }
        world2.removeItem(this);
    }
}
