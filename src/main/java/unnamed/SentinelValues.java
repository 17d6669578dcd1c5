package unnamed;

/**
 * Every getter returns -128, the value used across these classes to mean "none".
 */
public class SentinelValues {
    public byte getSentinelF() { return (byte) -128; }
    public byte getSentinelG() { return (byte) -128; }
    public byte getSentinelH() { return (byte) -128; }
    public byte getSentinelI() { return (byte) -128; }
    public byte getSentinelA() { return (byte) -128; }
    public byte getSentinelB() { return (byte) -128; }
    public byte getSentinelC() { return (byte) -128; }
    public byte getSentinelD() { return (byte) -128; }
    public byte getSentinelE() { return (byte) -128; }
    public byte getSentinelJ() { return (byte) -128; }
    public byte getSentinelK() { return (byte) -128; }
}
