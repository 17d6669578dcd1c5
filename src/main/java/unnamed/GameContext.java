package unnamed;

/**
 * Shared mutable state for one actor: state bytes, counters, hitboxes, held item and hold range.
 */
public class GameContext
        extends Counter2 {
    public byte stateF;
    public byte stateG;
    public byte stateH;
    public boolean enabled;
    public byte stateJ;
    public byte stateK;
    public int lastY;
    public boolean frozen;
    public int tempY;
    public int countO;
    public int countP;
    public int countQ;
    public MovementPath sections;
    public int facing;
    public Counter scrollX;
    public Counter scrollY;
    public Counter cameraX;
    public Counter cameraY;
    public Counter timer;
    public int stateValue;
    public byte stateZ;
    public byte phase;
    public ActionController[] hitboxes;
    public ActionController hitbox;
    public boolean paused;
    public boolean visible;
    public long timeLimit = 1000L;
    public long maxTime = 1200L;
    public byte stateAh;
    public int counterAi;
    public byte[] dataBytes;
    public Sprite playerState;
    public byte itemState = -128;
    public MovingSprite heldItem;
    public EffectSprite[] animations;
    public byte mode;
    public boolean locked;
    public MonsterSprite[] movements;
    public int[] holdRange;
    public int holdFlag;
    public ActorBase2 actor;
    public GameObject unitList;

    public GameContext() {
        this.phase = 1;

        // -128 marks a byte state as unset throughout.
        this.stateZ = -128;
        this.stateG = -128;
        this.stateJ = -128;
        this.stateAh = -128;

        this.stateK = -128;
        this.stateValue = 100;
        this.frozen = false;
        this.holdRange = null;
        this.unitList = null;
        this.enabled = true;
        this.paused = false;
        this.visible = false;
        this.locked = false;
        this.dataBytes = null;
        this.countO = 0;
        this.countP = 0;
        this.countQ = 0;
        this.counterAi = 0;
        this.sections = null;
        this.hitboxes = null;
        this.animations = null;
        this.movements = null;
        this.heldItem = null;
        this.timer = null;
    }

    /**
     * Mode 1 shows scrollX and scrollY as boss health on the HUD; both must be set before this
     * call.
     */
    public final void setMode(byte mode) {
        this.mode = mode;
        if (this.mode == 1) {
            GameFacade.getCurrentMap().hud.setBossHealth(this.scrollX, this.scrollY);
        }
    }

    /**
     * A null array leaves animations null rather than empty.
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
