/*
 * Abstract UnitManager that adds public frame and direction fields and requires onRender.
 */
package unnamed;

public abstract class Entity extends UnitManager {

    public int frame;
    public byte direction;

    public abstract void onRender();
}
