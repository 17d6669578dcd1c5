package unnamed;

/**
 * Base of the map events. One instance is built per row of each event record and reused whenever
 * its code pair is spawned; start starts it. Every key hook answers -128 by default.
 */
public abstract class GameObject {
    /** Event type, the index in GameConstants.eventNames. */
    public final byte kind;
    /** Code pair {type, index} of the event to spawn when this one finishes, or null. */
    public byte[] data;

    public GameObject(byte kind) {
        // kind is fixed per instance; only data changes when the same event object is reused.
        this.kind = kind;
    }

    public abstract byte start();

    /**
     * Empty defaults, so an event overrides only the phases it uses; start is the one it must
     * supply.
     */
    public void update() {
    }

    public void animate() {
    }

    public void render() {
    }

    public byte pressUp() { return -128; }
    public byte pressDown() { return -128; }
    public byte pressLeft() { return -128; }
    public byte pressRight() { return -128; }
    public byte pressFire() { return -128; }
    public byte pressLeftSoft() { return -128; }
    public byte pressRightSoft() { return -128; }
    public byte pressKey0() { return -128; }
    public byte pressKey1() { return -128; }
    public byte pressStar() { return -128; }
    public byte pressPound() { return -128; }
    public byte releaseUp() { return -128; }
    public byte releaseDown() { return -128; }
    public byte releaseLeft() { return -128; }
    public byte releaseRight() { return -128; }
}
