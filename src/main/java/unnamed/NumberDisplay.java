/*
 * Turns a Counter's value into up to eight digit frames and draws them right-aligned so the last
 * digit ends at x. The constructor and refresh always rebuild the digits, updateIfChanged rebuilds
 * only when the counter differs from lastValue, and draw shows whatever setValue stored last.
 */
package unnamed;

public class NumberDisplay {
    public short x;
    public short y;
    public byte digitCount;
    public Counter valueSource;
    public int lastValue;
    public byte[] digits;
    public SpriteImage digitImage;

    public NumberDisplay(SpriteImage sprite, byte digitCount, Counter eShow) {
        digits = new byte[8];
        valueSource = eShow;
        digitImage = sprite;
        this.digitCount = digitCount;
        lastValue = valueSource.value;
        setValue(valueSource.value);
    }

    // -128 marks an unused digit slot
    private void clearDigits() {
        for (int i = 0; i < digits.length; i++) {
            digits[i] = -128;
        }
    }

    /**
     * Stores base-10 digits lowest first from digits[0] upward, then zero-fills unused slots below
     * digitCount; e.g. 42 with digitCount 4 gives 2,4,0,0, drawn as 0042.
     */
    public final void setValue(int value) {
        clearDigits();

        int i = 0;

        while (value > 9) {
            digits[i] = (byte) (value % 10);
            value /= 10;
            i++;
        }
        digits[i] = (byte) value;
        int j = digitCount;
        // pad with leading zeros up to digitCount
        if (j > 0) {
            while ((j > 0) && (digits[j - 1] == -128)) {

                digits[(j - 1)] = 0;
                j--;
            }
        }
    }

    public final void refresh() {
        lastValue = valueSource.value;
        setValue(lastValue);
    }

    public void updateIfChanged() {
        if (lastValue != valueSource.value) {
            lastValue = valueSource.value;
            setValue(lastValue);
        }
    }

    public void draw(int offsetX, int offsetY) {
        for (int i = 0; i < digits.length; i++) {
            if (digits[i] == -128) {
                return;
            }
            // Each higher index lands one frame width further left, so digits[0] sits just left of
            // x.
            GameFacade.drawCanvasScaled(digitImage, digits[i], offsetX + x - (i + 1) * digitImage.frameWidth, offsetY + y, 0);
        }
    }
}
