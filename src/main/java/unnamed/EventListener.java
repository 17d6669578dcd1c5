/*
 * Drawing hook that receives the x and y passed to ActorBase2.render.
 */
package unnamed;

public abstract class EventListener {
    public abstract void render(int x, int y);
}
