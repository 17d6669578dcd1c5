package unnamed;

/**
 * Type picks the behaviour: 0 renders attached units, 1 clears a type 0 group, 2 runs the
 * viewport, and 3 and 4 fade an overlay colour. The state arrays are built by reset, so start must
 * run before addUnit, addHook, step or paint.
 */
public class EffectGroup {

    private final byte kindId;
    public final byte type;
    private int tick;

    public boolean active;
    private int[] stats;
    private final int[] config;
    private boolean started;
    public boolean finished;
    private boolean attached;
    private ActorBase2[] units;
    private ScaledSprite[] hooks;

    /**
     * Constructs an effect group from the given kind id.
     *
     * @param kindId kind id of the effect group
     */
    public EffectGroup(byte kindId) {
        this.kindId = kindId;
        ParamBlock params = GameFacade.getSpecialEffectEntry(this.kindId);
        type = ((Byte) params.getItem(0)).byteValue();
        config = (int[]) params.getItem(1);
        tick = 0;
        started = false;
        active = true;
        attached = false;
    }

    /**
     * Resets the effect state to initial values.
     */
    private void reset() {
        finished = false;
        stats = GameFacade.copyArray(config);

        switch (type) {
            case 3:
            case 4:
                // For the fade types, stats[3] is the ramp length and stats[4] the hold length,
                // both scaled to the frame rate. The ramp is kept at least 1 because animate
                // divides by it.
                stats[3] = GameFacade.scaleByFrameRate(stats[3]);
                stats[4] = GameFacade.scaleByFrameRate(stats[4]);
                if (stats[3] < 1) stats[3] = 1;
                break;
        }

        tick = 0;
        hooks = new ScaledSprite[GameFacade.getCurrentMap().getLayerCount()];

        for (int i = 0; i < hooks.length; i++) {
            hooks[i] = null;
        }

        // At most 12 units can be attached. Further units are dropped silently.
        units = new ActorBase2[12];

        for (int i = 0; i < units.length; i++) {
            units[i] = null;
        }
    }

    /**
     * Adds a unit to the effect if not already present.
     *
     * @param unit unit to add
     */
    public final void addUnit(ActorBase2 unit) {
        if (unit == null) return;

        // Units are compared by identity, so each actor is added once. Nulls are ignored.
        for (int i = 0; i < units.length; i++) {
            if (units[i] == unit) return;
        }

        for (int i = 0; i < units.length; i++) {
            if (units[i] == null) {
                units[i] = unit;
                return;
            }
        }
    }

    /**
     * Adds a graphic hook for the given hook id if not already present.
     *
     * @param hookId hook id to add
     */
    public final void addHook(byte hookId) {
        for (int i = 0; i < hooks.length; i++) {
            if (hooks[i] == null) {
                hooks[i] = GameFacade.getCurrentMap().getLayer(hookId);
                return;
            }

            if (hooks[i] == GameFacade.getCurrentMap().getLayer(hookId)) return;
        }
    }

    /**
     * Updates all attached units and hooks for effect type 0.
     *
     * @return always false
     */
    private boolean updateHooks() {
        // Both loops stop at the first null slot. This relies on entries being filled front to
        // back with no gaps.
        for (int i = 0; i < units.length && units[i] != null; i++) {
            units[i].onShow();
        }

        for (int i = 0; i < hooks.length && hooks[i] != null; i++) {
            hooks[i].update();
        }

        return false;
    }

    /**
     * Renders all attached units and hooks for effect type 0.
     */
    private void renderUnits(int x, int y) {
        GameFacade.fillScreen(0);

        for (int i = 0; i < units.length && units[i] != null; i++) {
            units[i].render(x, y);
        }

        int i = 0;

        while (i < hooks.length) {
            if (hooks[i] == null) break;
            hooks[i].setPosition(x, y);
            i++;
        }
    }

    /**
     * Resets sprites affected by the current effect group.
     */
    private void resetSprites() {
        int i = 0;

        while (i < units.length) {
            // Only units in the state pair 36/13 are sent back to action 0.
            if (units[i] != null && units[i].game.state == 36 && units[i].game.subState == 13) {
                units[i].applyAction((byte) 0);
            }

            i++;
        }

        tick = 0;
    }

    /**
     * Attaches the effect to an action controller and starts it.
     *
     * @param controller action controller that owns the effect
     */
    public final void attach(ActionController controller) {
        // The group is registered on the map before starting, so stop can remove it again once
        // attached.
        GameFacade.getCurrentMap().addSlot(this);
        start();

        switch (type) {
            case 0:
                addUnit(controller.owner);
                addUnit(controller.owner.game.actor);
                addHook(GameFacade.getCurrentMap().objectLayerIndex);
                addHook(GameFacade.getCurrentMap().itemLayerIndex);
                // Type 0 leaves active false after start, and start itself set active true
                // earlier.
                active = false;
                break;
        }

        attached = true;
    }

    /**
     * Starts the effect from an initialized state.
     */
    public final void start() {
        active = true;
        started = true;
        reset();

        switch (type) {
            case 1:
                // Type 1 acts only once: starting it immediately stops it, which clears any type 0
                // group.
                stop();
                break;
            case 2:
                GameFacade.getCurrentMap().viewport.setWaypoints(config);
                break;
            case 3:
            case 4:
                animate();
                break;
        }

        tick = 0;
    }

    /**
     * Stops the effect and cleans up related state.
     */
    public final void stop() {
        finished = true;

        switch (type) {
            case 1: {
                EffectGroup other;
                if ((other = GameFacade.getCurrentMap().findSlot((byte) 0)) != null) {
                    other.resetSprites();
                    GameFacade.getCurrentMap().removeSlotType((byte) 0);
                }
                break;
            }
            case 2:
                // For type 2 the slot removal below runs a second time when attached.
                if (attached) GameFacade.getCurrentMap().removeSlot(this);
                break;
        }

        if (attached) {
            GameFacade.getCurrentMap().removeSlot(this);
        }
    }

    /**
     * Updates the overlay animation for effect types 3 and 4.
     */
    private void animate() {
        int elapsed = tick;

        // Frames up to stats[3] ramp the colour, frames up to stats[3]+stats[4] hold it at the end
        // colour, and after that the effect stops.
        if (tick > stats[3]) {
            if (tick > stats[3] + stats[4]) {
                stop();
                return;
            }

            elapsed = stats[3];
        }

        int delta = stats[2] - stats[1];
        // Only the alpha byte is interpolated, and the RGB bits are kept. For example, with from
        // 0, to 255, ramp 10 and tick 5, alpha is 0+255*5/10=127.
        stats[0] = (stats[1] + delta * elapsed / stats[3] << 24) + (stats[0] & 0xffffff);
        tick++;
    }

    /**
     * Advances the current effect by one tick.
     *
     * @return false when the current update should stop
     */
    public final boolean step() {
        if (!started) return false;
        boolean result = true;

        switch (type) {
            case 0:
                result = updateHooks();
                break;
            case 2:
                if (GameFacade.getCurrentMap().viewport.getPathMode() != 2) {
                    stop();
                    break;
                }
                GameFacade.getCurrentMap().viewport.update();
                break;
            case 3:
            case 4:
                animate();
                break;
        }

        return result;
    }

    /**
     * Draws the full-screen color overlay.
     */
    private void drawBar() {
        // A fully transparent colour skips the 240x320 fill.
        if ((stats[0] & 0xff000000) == 0) return;
        GameFacade.fillRgbRows(stats[0], 0, 0, 240, 320);
    }

    /**
     * Paints the current effect group to the screen.
     *
     * @param x horizontal offset
     * @param y vertical offset
     */
    public final void paint(int x, int y) {
        if (!started) return;

        switch (type) {
            case 0:
                renderUnits(x, y);
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
            case 4:
                drawBar();
                break;
        }
    }

}
