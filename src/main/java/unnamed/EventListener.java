package unnamed;

/**
 * Callback that render forwards its x and y to.
 */
public abstract class EventListener {
    public abstract void onNotify(int x, int y);
}
