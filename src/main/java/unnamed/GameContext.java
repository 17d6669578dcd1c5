/*
 * Per-actor fields that ActorBase2 reads and writes through its game reference, plus builders that
 * turn byte codes into arrays of effect and monster sprites. The constructor sets armor, state,
 * facing, hurtLock and activeAtStart to -128, phase to 1 and stateValue to 100. The health, mana
 * and score counters start null, so they must be assigned before setMode is called with mode 1 and
 * before any ActorBase2 score or mana call.
 */
package unnamed;

/**
 * Shared mutable state for one actor: state bytes, counters, actions, held item and hold range.
 */
public class GameContext
        extends Counter2 {
    public byte team;
    public byte state;
    public byte subState;
    public boolean inputEnabled;
    public byte facing;
    public byte activeAtStart;
    public int floorY;
    public boolean frozen;
    public int tempY;
    public int moveSpeed;
    public int velocityX;
    public int velocityY;
    public MovementPath knockbackPath;
    /**
     * Frame index whose module 0 gives ActorBase2 the earlier box used in resolveMove.
     */
    public int prevFrame;
    public Counter health;
    public Counter maxHealth;
    public Counter mana;
    public Counter maxMana;
    public Counter score;
    public int stateValue;
    public byte armor;
    public byte phase;
    public ActionController[] actions;
    public ActionController currentAction;
    public boolean queuedAttack;
    public boolean visible;
    public long timeLimit = 1000L;
    public long maxTime = 1200L;
    public byte hurtLock;
    public int stunTime;
    public byte[] dataBytes;
    public Sprite playerState;
    /**
     * Starts at -128, the same value that resetAction and removeItem restore.
     */
    public byte itemState = -128;
    public MovingSprite heldItem;
    public EffectSprite[] animations;
    public byte mode;
    public boolean locked;
    public MonsterSprite[] movements;
    /**
     * isHeld only checks whether this is non-null; startHold fills it with holdX and the y at the
     * time of the call.
     */
    public int[] holdRange;
    public int holdFlag;
    public ActorBase2 actor;
    public GameObject unitList;

    public GameContext() {
        this.phase = 1;

        this.armor = -128;
        this.state = -128;
        this.facing = -128;
        this.hurtLock = -128;

        this.activeAtStart = -128;
        this.stateValue = 100;
        this.frozen = false;
        this.holdRange = null;
        this.unitList = null;
        this.inputEnabled = true;
        this.queuedAttack = false;
        this.visible = false;
        this.locked = false;
        this.dataBytes = null;
        this.moveSpeed = 0;
        this.velocityX = 0;
        this.velocityY = 0;
        this.stunTime = 0;
        this.knockbackPath = null;
        this.actions = null;
        this.animations = null;
        this.movements = null;
        this.heldItem = null;
        this.score = null;
    }

    /**
     * Mode 1 shows health and maxHealth as boss health on the HUD; both must be set before this
     * call.
     */
    public final void setMode(byte mode) {
        this.mode = mode;
        if (this.mode == 1) {
            GameFacade.getCurrentMap().hud.setBossHealth(this.health, this.maxHealth);
        }
    }

    /**
     * Replaces the array on every call. Null codes leave animations null, an empty array gives an
     * empty one, and otherwise each code becomes one EffectSprite at the same index.
     */
    public final void setAnimations(byte[] codes) {
        this.animations = null;
        if (codes == null) {
            return;
        }
        this.animations = new EffectSprite[codes.length];
        for (int i = 0; i < this.animations.length; i++) {
            this.animations[i] = new EffectSprite(codes[i]);
        }
    }

    /**
     * Follows the same rules as setAnimations, building one MonsterSprite per code.
     */
    public final void setMovements(byte[] codes) {
        this.movements = null;
        if (codes == null) {
            return;
        }
        this.movements = new MonsterSprite[codes.length];
        for (int i = 0; i < this.movements.length; i++) {
            this.movements[i] = new MonsterSprite(codes[i]);
        }
    }
}
