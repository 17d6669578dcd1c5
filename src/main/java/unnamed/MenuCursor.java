/*
 * Moves a displayed number one step at a time towards its source value and marks which digits
 * changed while a step is shown. updateIfChanged steps lastValue, rebuilds the digits through
 * setValue and compares them with the previous display; draw then shows the target sprite centred
 * over marked digits in phase 1 and plain digits in phase 0.
 */
package unnamed;

public class MenuCursor extends NumberDisplay {
    private byte phase;
    private int tick;
    private boolean[] changed;
    private byte[] previous;
    private SpriteImage target;

    public MenuCursor(SpriteImage digitImage, byte digitCount, Counter valueSource, SpriteImage target) {
        super(digitImage, digitCount, valueSource);
        changed = new boolean[digits.length];
        previous = new byte[digits.length];
        int field = 0;
        for (field = 0; field < previous.length; field++) {
            previous[field] = digits[field];
        }
        this.target = target;
        setPhase((byte) 0);
    }

    /**
     * Resets tick; entering phase 0 clears every change mark.
     */
    private void setPhase(byte phase) {
        tick = 0;
        this.phase = phase;
        switch (this.phase) {
            case 0:
                clearDigits();
                break;
        }
    }

    private void clearDigits() {
        for (int i = 0; i < changed.length; i++) {
            changed[i] = false;
        }
    }

    private void saveState(int step) {
        for (int i = 0; i < digits.length; i++) {
            if (previous[i] != digits[i]) {
                changed[i] = true;
            }
            previous[i] = digits[i];
        }
    }

    /**
     * With lastValue 0 and the source at -1, the next update steps the display down to -1.
     */
    public final void reset() {
        lastValue = 0;
        valueSource.value = -1;
    }

    /**
     * Phase 1 lasts one call: tick is reset to 0 on entering it and is above 0 on the next call.
     * Going from 5 to 8, the value reaches 6, 7 and 8 on the first, third and fifth calls.
     */
    public final void updateIfChanged() {
        tick++;
        if (lastValue == valueSource.value) {
            setPhase((byte) 0);
            return;
        }
        switch (phase) {
            case 0:
                int step = 0;
                if (lastValue > valueSource.value) {
                    step = -1;
                } else if (lastValue < valueSource.value) {
                    step = 1;
                }
                if (step != 0) {
                    lastValue += step;
                    clearDigits();
                    // Digit 0, the rightmost, is always marked; saveState adds any other digit
                    // that differs.
                    changed[0] = true;
                    setValue(lastValue);
                    saveState(step);
                    setPhase((byte) 1);
                }
                break;
            case 1:
                if (tick > 0) {
                    setPhase((byte) 0);
                }
                break;
        }
    }

    /**
     * Digits are laid out right to left from x, one frame width each, until a -128 ends the
     * number.
     */
    public final void draw(int drawX, int drawY) {
        switch (phase) {
            case 0:
                for (int i = 0; i < digits.length; i++) {
                    if (digits[i] == -128) {
                        break;
                    }
                    GameFacade.drawCanvasScaled(digitImage, digits[i], drawX + x - (i + 1) * digitImage.frameWidth, drawY + y, 0);
                }
                break;
            case 1:
                for (int i = 0; i < digits.length; i++) {
                    if (digits[i] == -128) {
                        break;
                    }
                    if (changed[i]) {
                        // The marker is centred over the digit cell, offset by half the difference
                        // in width and height.
                        GameFacade.drawCanvasScaled(target, 0, drawX + x - (i + 1) * digitImage.frameWidth + (digitImage.frameWidth - target.frameWidth) / 2, drawY + y + (digitImage.frameHeight - target.frameHeight) / 2, 0);
                    } else {
                        GameFacade.drawCanvasScaled(digitImage, digits[i], drawX + x - (i + 1) * digitImage.frameWidth, drawY + y, 0);
                    }
                }
                break;
        }
    }
}
