package unnamed;

public class Counter {

    public int value;

    /**
     * Constructs a new counter with the given initial value.
     *
     * @param value the starting value of the counter
     */
    public Counter(int value) {
        this.value = value;
    }

    /**
     * 递增计数器。
     *
     * <p>对当前数值加上指定的增量。</p>
     *
     * @param i 增量值，可以为负数以实现递减
     */
    public final void add(int i) {
        this.value += i;
        
    }
    
}
