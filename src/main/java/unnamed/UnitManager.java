/*
 * Runs up to ten active units in fixed slots, takes prebuilt units from a table indexed by byte
 * codes, and passes input and frame calls on to them. A unit enters through addUnit or
 * spawnFromData, both of which place it in the first empty slot and return the result of its start
 * call. replaceUnit removes a unit and spawns the one named by that unit's data. Key handlers call
 * the occupied slots in slot order, and updateOrDispatch, runFrame and paint drive updating,
 * animation and drawing, with subclasses supplying update, animate, onRender and dispose. The
 * effects array is not created here, so a subclass must create it before addEffect or getEffect is
 * used.
 */
package unnamed;

public abstract class UnitManager {
    /**
     * Ten slots; null marks a free one, and slot order is the order used by every dispatch loop
     * below.
     */
    public GameObject[] units = null;
    public GameObject[][] unitsByType;
    public SpriteAnimation[] effects;

    public UnitManager() {
        this.units = new GameObject[10];
        for (int i = 0; i < this.units.length; i++) {
            this.units[i] = null;
        }
        this.unitsByType = null;
        // One row per GameConstants.eventNames entry, each starting null; findUnit reads
        // [codes[0]][codes[1]], so rows must be filled before spawnFromData uses them.
        this.unitsByType = new GameObject[GameConstants.eventNames.length][];
        for (int i = 0; i < this.unitsByType.length; i++) {
            this.unitsByType[i] = null;
        }
    }

    public void addEffect(SpriteAnimation effect) {
        // Takes the first null slot; when every slot is full the effect is dropped without notice.
        for (int i = 0; i < this.effects.length; i++) {
            if (this.effects[i] == null) {
                this.effects[i] = effect;
                return;
            }
        }
    }

    public final SpriteAnimation getEffect(int index) {
        return this.effects[index];
    }

    public final void clearEffects() {
        if (this.effects == null) {
            return;
        }
        // Each effect is released before its slot is cleared.
        for (int i = 0; i < this.effects.length; i++) {
            if (this.effects[i] != null) {
                this.effects[i].release();
                this.effects[i] = null;
            }
        }
    }

    public void hideNotify() {
    }

    public void showNotify() {
    }

    public final byte spawnFromData(byte[] data) {
        if (data == null) {
            return -128;
        }
        // The slot receives the instance stored in unitsByType itself, not a new object. When all
        // slots are full nothing starts and -128 is returned.
        for (int i = 0; i < this.units.length; i++) {
            if (this.units[i] == null) {
                // If findUnit returns null, the start call on it throws NullPointerException.
                this.units[i] = findUnit(data);
                return this.units[i].start();
            }
        }
        return -128;
    }

    /**
     * Returns the unit's start result, or -128 when unit is null or all ten slots are full, in
     * which case start is not called.
     */
    public final byte addUnit(GameObject unit) {
        if (unit == null) {
            return -128;
        }
        for (int i = 0; i < this.units.length; i++) {
            if (this.units[i] == null) {
                this.units[i] = unit;
                return this.units[i].start();
            }
        }
        return -128;
    }

    public final GameObject findUnit(byte[] codes) {
        if (codes == null) {
            return null;
        }
        return this.unitsByType[codes[0]][codes[1]];
    }

    public final void clearUnits() {
        for (int i = 0; i < this.units.length; i++) {
            this.units[i] = null;
        }
    }

    public final void removeUnit(GameObject unit) {
        if (unit == null) {
            return;
        }
        for (int i = 0; i < this.units.length; i++) {
            // Matches by reference and clears only the first matching slot.
            if ((this.units[i] != null) && (this.units[i] == unit)) {
                this.units[i] = null;
                return;
            }
        }
    }

    public final void replaceUnit(GameObject unit) {
        if (unit == null) {
            return;
        }
        // Removal comes first so the freed slot is available: when all ten slots are full, the
        // next unit lands in the slot this unit held.
        removeUnit(unit);
        if (unit.data != null) {
            spawnFromData(unit.data);
        }
    }

    /**
     * Each digit key handler returns 0 if any unit exists, else -128.
     */
    public byte pressKey0() {
        int i = -128;
        for (int i1 = 0; i1 < this.units.length; i1++) {
            if (this.units[i1] != null) {
                this.units[i1].pressKey0();
                i = 0;
            }
        }
        return (byte) i;
    }

    public byte pressKey1() {
        int i = -128;
        for (int i1 = 0; i1 < this.units.length; i1++) {
            if (this.units[i1] != null) {
                this.units[i1].pressKey1();
                i = 0;
            }
        }
        return (byte) i;
    }

    /**
     * pressKey3, pressKey7 and pressKey9 only test for an occupied slot and call nothing on the
     * units.
     */
    public byte pressKey3() {
        int i = -128;
        for (int i1 = 0; i1 < this.units.length; i1++) {
            if (this.units[i1] != null) {
                i = 0;
            }
        }
        return (byte) i;
    }

    public byte pressKey7() {
        int i = -128;
        for (int i1 = 0; i1 < this.units.length; i1++) {
            if (this.units[i1] != null) {
                i = 0;
            }
        }
        return (byte) i;
    }

    public byte pressKey9() {
        int i = -128;
        for (int i1 = 0; i1 < this.units.length; i1++) {
            if (this.units[i1] != null) {
                i = 0;
            }
        }
        return (byte) i;
    }

    /**
     * Every occupied unit gets the call and its return value is ignored; the result is 0 if any
     * unit was called, else -128. The other direction, fire, right-soft and release handlers
     * follow the same pattern.
     */
    public byte pressUp() {
        int i = 0;
        for (int i1 = 0; i1 < this.units.length; i1++) {
            if (this.units[i1] != null) {
                this.units[i1].pressUp();
                i = 1;
            }
        }
        if (i != 0) {
            return 0;
        }
        return -128;
    }

    public byte pressDown() {
        int i = 0;
        for (int i1 = 0; i1 < this.units.length; i1++) {
            if (this.units[i1] != null) {
                this.units[i1].pressDown();
                i = 1;
            }
        }
        if (i != 0) {
            return 0;
        }
        return -128;
    }

    public byte pressLeft() {
        int i = 0;
        for (int i1 = 0; i1 < this.units.length; i1++) {
            if (this.units[i1] != null) {
                this.units[i1].pressLeft();
                i = 1;
            }
        }
        if (i != 0) {
            return 0;
        }
        return -128;
    }

    public byte pressRight() {
        int i = 0;
        for (int i1 = 0; i1 < this.units.length; i1++) {
            if (this.units[i1] != null) {
                this.units[i1].pressRight();
                i = 1;
            }
        }
        if (i != 0) {
            return 0;
        }
        return -128;
    }

    public byte pressFire() {
        int i = 0;
        for (int i1 = 0; i1 < this.units.length; i1++) {
            if (this.units[i1] != null) {
                this.units[i1].pressFire();
                i = 1;
            }
        }
        if (i != 0) {
            return 0;
        }
        return -128;
    }

    public byte pressStar() {
        byte result = -128;
        // The result is the return value of the last unit called, and the loop stops at the first
        // unit returning 2, so later units are not called. Example: A returns 0 and B returns 2,
        // so C is skipped and the result is 2; with no units the result is -128. pressPound and
        // pressLeftSoft work the same way.
        for (int i = 0; i < this.units.length; i++) {
            if ((this.units[i] != null) && (result = this.units[i].pressStar()) == 2) {
                break;
            }
        }
        return result;
    }

    public byte pressPound() {
        byte result = -128;
        for (int i = 0; i < this.units.length; i++) {
            if ((this.units[i] != null) && (result = this.units[i].pressPound()) == 2) {
                break;
            }
        }
        return result;
    }

    public byte pressLeftSoft() {
        byte result = -128;
        for (int i = 0; i < this.units.length; i++) {
            if ((this.units[i] != null) && (result = this.units[i].pressLeftSoft()) == 2) {
                break;
            }
        }
        return result;
    }

    public byte pressRightSoft() {
        int i = 0;
        for (int i1 = 0; i1 < this.units.length; i1++) {
            if (this.units[i1] != null) {
                this.units[i1].pressRightSoft();
                i = 1;
            }
        }
        if (i != 0) {
            return 0;
        }
        return -128;
    }

    public byte releaseUp() {
        int i = 0;
        for (int i1 = 0; i1 < this.units.length; i1++) {
            if (this.units[i1] != null) {
                this.units[i1].releaseUp();
                i = 1;
            }
        }
        if (i != 0) {
            return 0;
        }
        return -128;
    }

    public byte releaseDown() {
        int i = 0;
        for (int i1 = 0; i1 < this.units.length; i1++) {
            if (this.units[i1] != null) {
                this.units[i1].releaseDown();
                i = 1;
            }
        }
        if (i != 0) {
            return 0;
        }
        return -128;
    }

    public byte releaseLeft() {
        int i = 0;
        for (int i1 = 0; i1 < this.units.length; i1++) {
            if (this.units[i1] != null) {
                this.units[i1].releaseLeft();
                i = 1;
            }
        }
        if (i != 0) {
            return 0;
        }
        return -128;
    }

    public byte releaseRight() {
        int i = 0;
        for (int i1 = 0; i1 < this.units.length; i1++) {
            if (this.units[i1] != null) {
                this.units[i1].releaseRight();
                i = 1;
            }
        }
        if (i != 0) {
            return 0;
        }
        return -128;
    }

    public abstract void dispose();

    /**
     * update runs only when no unit was handled.
     */
    public final byte updateOrDispatch() {
        // Always returns -128; the result of update is discarded.
        if (!updateUnits()) {
            update();
        }
        return -128;
    }

    public final byte runFrame() {
        // Units are animated even when the scene-state check then returns early.
        animateUnits();
        // Engine mode 2 returns 2 at once, skipping animate.
        if (GameFacade.getSceneState() == 2) {
            return 2;
        }
        animate();
        return -128;
    }

    /**
     * True when at least one slot is occupied, which is what stops updateOrDispatch from calling
     * update.
     */
    public final boolean updateUnits() {
        boolean z = false;
        for (int i = 0; i < this.units.length; i++) {
            if (this.units[i] != null) {
                this.units[i].update();
                z = true;
            }
        }
        return z;
    }

    public final void animateUnits() {
        for (int i = 0; i < this.units.length; i++) {
            if (this.units[i] != null) {
                this.units[i].animate();
            }
        }
    }

    public final void renderUnits() {
        for (int i = 0; i < this.units.length; i++) {
            if (this.units[i] != null) {
                this.units[i].render();
            }
        }
    }

    public abstract byte update();

    public abstract byte animate();

    /**
     * onRender runs before each unit's render.
     */
    public final void paint() {
        onRender();
        renderUnits();
    }

    public abstract void onRender();
}
