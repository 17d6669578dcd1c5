package unnamed;

/**
 * A layer of scene objects. Children sit in fixed slots, and a null slot is free; the group runs
 * their logic, their animation and their drawing.
 */
public class SpriteGroup {

	public int width;

	public int x, y;

	public Sprite2[] children;

	/**
	 * width is the layer's span, read by Sprite2.wrapHorizontal and by Stage as a percent.
	 */
	public SpriteGroup(int width) {
		this.width = width;
		children = new Sprite2[32];
	}

	/**
	 * Puts the object in the first free slot, unless it is already there. A full array is
	 * doubled, so no object is dropped.
	 */
	public final void addSlot(Sprite2 obj) {
		if (obj == null) {
			return;
		}
		int free = -1;
		// The whole array is scanned even after a free slot is found, so a duplicate further on is
		// still caught.
		for (int i = 0; i < children.length; i++) {
			if (children[i] == obj) {
				return;
			}
			if (free < 0 && children[i] == null) {
				free = i;
			}
		}
		if (free < 0) {
			Sprite2[] grown = new Sprite2[children.length * 2];
			System.arraycopy(children, 0, grown, 0, children.length);
			free = children.length;
			children = grown;
		}
		children[free] = obj;
		// The group must be a ScaledSprite instance, or this cast throws.
		obj.world = (ScaledSprite) this;
	}

	public final void removeSlot(Sprite2 obj) {
		// Clears every slot holding obj; obj.world is left set and the array never shrinks.
		for (int i = 0; i < children.length; i++) {
			if (children[i] == obj) {
				children[i] = null;
			}
		}
	}

	/** Logic step of every child. */
	public final void update() {
		for (int i = 0; i < children.length; i++) {
			if (children[i] != null) {
				// children is read afresh each step: a child added to a later slot runs in this
				// pass, and one removed before its turn is skipped.
				children[i].onShow();
			}
		}
	}

	/** Animation step of every child. */
	public final void finish() {
		for (int i = 0; i < children.length; i++) {
			if (children[i] != null) {
				children[i].onHide();
			}
		}
	}

	/**
	 * Draws every child at the given origin, shifted by the layer's own x and y.
	 */
	public void setPosition(int x, int y) {
		for (int i = 0; i < children.length; i++) {
			if (children[i] != null) {
				children[i].render(x + this.x, y + this.y);
			}
		}
	}

	/** Releases every child through Sprite2.dispose and empties the group. */
	public final void release() {
		for (int i = 0; i < children.length; i++) {
			if (children[i] != null) {
				children[i].dispose();
				children[i] = null;
			}
		}
	}
}
