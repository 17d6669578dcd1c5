/*
 * Map object whose effects come from the item entry chosen by spriteId: a list of effect kinds and
 * the int values they consume. In state 0 it is drawn and tested in onShow against the player's
 * frame. On a hit, runActions notifies kind-13 units, applies each kind to stage.player and enters
 * state 1, which adds the owner unit to the map. When onHide next sees state 1, a first kind of 0,
 * 6, 7 or 8 ends the object at once, while 1 to 5 enter state 2. In state 2, onShow counts frames
 * up to a duration, then stopAnimation restores the player and removes the object.
 */
package unnamed;

public class SpriteAnimation extends AnimatedSprite {

    private byte spriteId;
    private final byte[] frameKinds;
    private final int[] frameValues;
    private byte state;
    public int frameIndex;
    private Stage stage;


    public String name;

    private GameObject listener;

    public SpriteAnimation(byte spriteId, byte state, int x, int y, GameObject owner) {
        listener = owner;
        stage = GameFacade.getCurrentMap();
        this.spriteId = spriteId;
        ParamBlock params = GameFacade.getItemEntry(this.spriteId);
        name = (String) params.getItem(0);
        sprite = GameFacade.loadBitmap(name);

        frameKinds = (byte[])params.getItem(1);
        frameValues = GameFacade.copyArray((int[])params.getItem(2));

        // The timed logic only reads frameKinds[0], so kinds 1 to 3 keep their duration in
        // frameValues[1] and kinds 4 and 5 in frameValues[0]. Those slots are passed through
        // scaleByFrameRate before frameIndex is compared with them.
        for (int idx = 0; idx < frameKinds.length; idx++) {
            switch(frameKinds[idx]) {
                case 1:
                case 2:
                case 3:
                    frameValues[1] = GameFacade.scaleByFrameRate(frameValues[1]);
                    break;
                case 4:
                case 5:
                    frameValues[0]= GameFacade.scaleByFrameRate(frameValues[0]);
                    break;
            }

        }
        this.x = x;
        this.y = y;
        setState(state);
    }

    public final int getBoxX() {
        return x + sprite.getCurrentModuleXFixed(0);
    }

    public final int getBoxY() {
        return y + sprite.getCurrentModuleYFixed(0);
    }

    public final int getBoxWidth() {
        return sprite.getCurrentModuleWidthFixed(0);
    }

    public final int getBoxHeight() {
        return sprite.getCurrentModuleHeightFixed(0);
    }

    /**
     * Returns the scaled duration for timed first kinds, otherwise the current frame counter.
     */
    public final int getValue() {
        int v;
        switch (frameKinds[0]) {
            case 1:
            case 2:
            case 3:
                v = frameValues[1];
                break;
            case 4:
            case 5:
                v = frameValues[0];
                break;

            default:
                v = frameIndex;
        }
        return v;
    }

    public final void setState(byte state) {
        this.state = state;
        // Resetting frameIndex makes the state 2 timer start from zero.
        frameIndex = 0;
        switch (this.state) {
            case 0:
                break;
            case 1:
                // Entering state 1 adds the owner unit to the map each time it happens.
                GameFacade.getCurrentMap().addUnit(listener);
                break;
            case 2:
            case 3:
                // This layer value makes onHide return early, so a timed object keeps counting
                // only through onShow.
                layer = Byte.MIN_VALUE;
                break;

        }
    }

    private void runActions() {
        GameObject[] units = GameFacade.getCurrentMap().units;
        int n = units.length;
        for (int i = 0; i < n; i++) {
            // Kind-13 units are told spriteId before any effect is applied.
            if ((units[i] != null) && (units[i].kind == 13)) {
                ((InputTrigger) units[i]).onEvent(spriteId);
            }
        }
        // offset walks frameValues as kinds consume them; e.g. kinds {0, 6} with values {50, 20}
        // add 50 score, then 20 health.
        int offset = 0;

        byte[] rows = frameKinds;
        int m = rows.length;
        for (int idx = 0; idx < m; idx++) {
            switch (rows[idx]) {
                case 0:
                    stage.player.addScore(frameValues[offset++]);
                    setState((byte) 1);
                    break;
                case 1:
                    // walk, jump and attack percents and their duration take two values each
                    stage.player.setSavedX(frameValues[offset]);
                    offset += 2;
                    setState((byte) 1);
                    break;
                case 2:
                    stage.player.setSavedY(frameValues[offset]);
                    offset += 2;
                    setState((byte) 1);
                    break;
                case 3:
                    stage.player.setStateValue(frameValues[offset]);
                    offset += 2;
                    setState((byte) 1);
                    break;
                case 4:
                    stage.player.setInvulnerable(true);
                    setState((byte) 1);
                    break;
                case 5:
                    // Kind 5 skips its value and always passes slot 1.
                    stage.player.setSlot((byte) 1);
                    offset++;
                    setState((byte) 1);
                    break;
                case 6:
                    stage.player.addHealth(frameValues[offset++]);
                    setState((byte) 1);
                    break;
                case 7:
                    stage.player.setMaxHealth(frameValues[offset++]);
                    setState((byte) 1);
                    break;
                case 8:
                    stage.player.setMaxMana(frameValues[offset++]);
                    setState((byte) 1);
                    break;

            }
        }

        // The HUD target is set even for instant kinds, but stopAnimation clears it only for kinds
        // 1 to 5.
        stage.hud.setTarget(this);
    }

    /**
     * Restores the player setting changed by the first kind, with 100 as the neutral value for
     * the percents, then takes this object off its layer.
     */
    private void stopAnimation() {
        byte[] rows = frameKinds;
        boolean flag = false;

        switch (rows[0]) {
            case 1:
                stage.player.setSavedX(100);
                flag = true;
                break;
            case 2:
                stage.player.setSavedY(100);
                flag = true;
                break;
            case 3:
                stage.player.setStateValue(100);
                flag = true;
                break;
            case 4:
                stage.player.setInvulnerable(false);
                flag = true;
                break;
            case 5:
                stage.player.setSlot(Byte.MIN_VALUE);
                flag = true;
                break;
        }
        if (flag) {
            stage.hud.clearTarget(this);
        }
        GameFacade.getCurrentMap().removeItem(this);
    }

    /**
     * Drops the sprite and the stage references when the stage clears its effects.
     */
    public final void release() {
        sprite = null;
        listener = null;
        stage = null;
    }

    public final void onShow() {
        switch (state) {
            case -1:
            case 3:
                return;
        }
        switch (state) {
            case 0:
                // Effects fire only when collisionResult returns Byte.MIN_VALUE for the player's
                // frame against this object's box.
                if (GameFacade.collisionResult(stage.player.getLeft(), stage.player.getTop(), stage.player.getFrameW(), stage.player.getFrameH(), getBoxX(), getBoxY(), getBoxWidth(), getBoxHeight()) == Byte.MIN_VALUE) {
                    runActions();
                }
                break;
            case 2:
                switch (frameKinds[0]) {
                    case 1:
                    case 2:
                    case 3:
                        // E.g. kinds {1} with values {150, 90}: savedX stays 150 until frameIndex
                        // reaches the scaled 90, then resets to 100.
                        if (frameIndex >= frameValues[1]) {
                            stopAnimation();
                            return;
                        }
                        break;
                    case 4:
                    case 5:
                        if (frameIndex >= frameValues[0]) {
                            stopAnimation();
                            return;
                        }
                        break;
                }

                frameIndex++;
                break;


        }
    }

    public final void onHide() {
        switch (state) {
            case -1:
            case 3:
                return;
        }
        if (layer == Byte.MIN_VALUE) {
            return;
        }

        switch (state) {
            case 0:
                sprite.updateFromClock();
                break;
            case 1:
                switch (frameKinds[0]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // Timed kinds switch to the counting state, whose setState also hides it
                        // from further onHide work.
                        setState((byte) 2);
                        break;

                    case 0:
                    case 6:
                    case 7:
                    case 8:
                        stopAnimation();
                        break;
                }
                break;
        }
    }

    public final void render(int offsetX, int offsetY) {
        // Only the untouched state-0 object is drawn.
        if (state != 0) {
            return;
        }
        if (!GameFacade.checkBounds(this, offsetX, offsetY)) {
            return;
        }

        // The offset position is converted with fromFixed before drawing, matching the Fixed
        // module accessors used for the box.
        int drawX = GameFacade.fromFixed(offsetX + x);
        int drawY = GameFacade.fromFixed(offsetY + y);
        GameFacade.drawBitmap(sprite, drawX, drawY);

    }
}
