package unnamed;

/**
 * Base of the map events. One instance is built per row of each event record and reused whenever
 * its code pair is spawned; getKind starts it. Every key hook answers -128 by default.
 */
public abstract class GameObject {
    /** Event type, the index in GameConstants.eventNames. */
    public final byte kind;
    /** Code pair {type, index} of the event to spawn when this one finishes, or null. */
    public byte[] data;

    public GameObject(byte kind) {
        this.kind = kind;
    }

    public abstract byte getKind();

    public void onEnter() {
    }

    public void onExit() {
    }

    public void onReset() {
    }

    public byte getUnsetA() { return (byte) -128; }
    public byte getUnsetB() { return (byte) -128; }
    public byte getUnsetC() { return (byte) -128; }
    public byte getUnsetD() { return (byte) -128; }
    public byte getUnsetE() { return (byte) -128; }
    public byte getUnsetF() { return (byte) -128; }
    public byte getUnsetG() { return (byte) -128; }
    public byte getUnsetL() { return (byte) -128; }
    public byte getUnsetM() { return (byte) -128; }
    public byte getUnsetN() { return (byte) -128; }
    public byte getUnsetO() { return (byte) -128; }
    public byte getUnsetP() { return (byte) -128; }
    public byte getUnsetQ() { return (byte) -128; }
    public byte getUnsetR() { return (byte) -128; }
    public byte getUnsetS() { return (byte) -128; }
}
