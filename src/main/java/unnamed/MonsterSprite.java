/*
 * Loads a one-shot sprite effect from the light entry lightId: bitmap, speed and candidate frames.
 * placeAt positions it and starts a random candidate frame; onHide ticks it until the animation
 * ends, then hides it and notifies the listener. state -128 means hidden.
 */
package unnamed;

public class MonsterSprite extends AnimatedSprite {
    public byte lightId;
    private byte speed;
    public byte[] frames;
    public byte state;
    public FinishListener listener = null;

    public interface FinishListener {
        void onFinished(MonsterSprite sprite);
    }

    public MonsterSprite(byte level) {
        this.lightId = level;

        ParamBlock params = GameFacade.getLightEntry(this.lightId);
        int field = 0;
        sprite = GameFacade.loadBitmap((String) params.getItem(field++));
        speed = ((Byte) params.getItem(field++)).byteValue();
        frames = (byte[]) params.getItem(field++);

        state = -128;
    }

    public final void placeAt(int offset, int x, int y) {
        // A speed of -128 makes placeAt ignore the frame offset.
        if (speed == -128) {
            offset = 0;
        }
        this.x = x;
        this.y = y;
        setFrame(frames[GameFacade.randomRange(0, frames.length)] + offset);
        state = 1;
    }

    public final void onHide() {
        if (state == -128) {
            return;
        }
        if (isAnimationDone()) {
            state = -128;
            if (listener != null) {
                listener.onFinished(this);
            }
        } else {
            tick();
        }
    }

    public final void render(int x, int y) {
        if (state == -128) {
            return;
        }
        // Positions are fixed-point and are added to the caller's origin before conversion to
        // pixels.
        int drawX = GameFacade.fromFixed(x + this.x);
        int drawY = GameFacade.fromFixed(y + this.y);
        GameFacade.drawBitmap(sprite, drawX, drawY);
    }
}
