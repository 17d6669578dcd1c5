/*
 * Holds an actor's position, size, origin, facing, state and frame list, with helpers that give
 * the right and bottom edges and shift the position.
 */
package unnamed;

public abstract class ActorBase
{
  public byte facing;
  public int x;
  public int y;
  public int width;
  public int height;
  public int originX;
  public int originY;
  public byte state;
  public int[] frames;

  public final int getRight()
  {
    return this.x + this.width;
  }

  public final int getBottom() {
    return this.y + this.height;
  }

  public final void moveX(int amount) {
    this.x += amount;
  }

  public final void moveY(int amount) {
    this.y += amount;
  }
}
