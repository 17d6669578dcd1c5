package unnamed;

/**
 * Every key handler returns -128, the value used across these classes to mean "none".
 */
public class SentinelValues {
    public byte pressKey1() { return -128; }
    public byte pressKey3() { return -128; }
    public byte pressKey7() { return -128; }
    public byte pressKey9() { return -128; }
    public byte pressUp() { return -128; }
    public byte pressDown() { return -128; }
    public byte pressLeft() { return -128; }
    public byte pressRight() { return -128; }
    public byte pressFire() { return -128; }
    public byte releaseLeft() { return -128; }
    public byte releaseRight() { return -128; }
}
