/*
 * Arms a player-control condition and, once it is met, stops the player's movement, clears the
 * keys and passes itself to replaceUnit on the current map. start sets phase to -128 (waiting);
 * key presses, onEvent or update move it to 0 (armed), and mode 3 adds a phase 1. Mode 0 ends on
 * release of the configured key, mode 1 when the player's state leaves params[0], and modes 2 to 4
 * when the state differs from a saved snapshot. Every key press is still passed to the player, and
 * mode 3 uses its return value.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * 输入控制触发器。
 * <p>
 * 根据按键输入或玩家状态激活，满足结束条件后停止玩家动作并注销自身。
 */
public class InputTrigger extends GameObject {

    /**
     * Player taken from the current map at construction and assigned only here.
     */
    private PlayerController game;

    private final byte mode;
    private final int[] params;
    private final byte slot;

    /**
     * Player-state snapshot that update compares against in modes 2 to 4.
     */
    private byte savedValue = -128;
    /**
     * -128 means waiting, 0 armed, and 1 the second stage of mode 3; start sets it to -128.
     */
    private byte phase;

    public InputTrigger(ParamBlock block) {
        super((byte) 13);
        game = GameFacade.getCurrentMap().player;

        int i = 0;
        mode = ((Byte) block.getItem(i++)).byteValue();
        params = (int[]) block.getItem(i++);
        slot = ((Byte) block.getItem(i++)).byteValue();
        this.data = (byte[]) block.getItem(i++);
    }

    /** 按键码 -1 或 '2' 的输入处理 */
    public final byte pressUp() {
        // The press reaches the player first, so mode 3 can use the result: a direction other than
        // -128 arms the trigger and snapshots the state.
        byte dir = game.pressUp();
        if (params[0] == -1 || params[0] == Canvas.KEY_NUM2) {
            switch (mode) {
                case 0:
                    // Mode 0 arms on the configured key when params[1] is -128 or equals the
                    // player's current state.
                    if (params[1] == -128 || game.game.state == params[1]) {
                        phase = 0;
                    }
                    break;
                case 3:
                    if (dir != -128 && phase == -128) {
                        phase = 0;
                        savedValue = game.game.state;
                    }
                    break;
            }
        }
        return -128;
    }

    /** 按键码 -2 或 '8' 的输入处理 */
    public final byte pressDown() {
        byte dir = game.pressDown();
        if (params[0] == -2 || params[0] == Canvas.KEY_NUM8) {
            switch (mode) {
                case 0:
                    if (params[1] == -128 || game.game.state == params[1]) {
                        phase = 0;
                    }
                    break;
                case 3:
                    if (dir != -128 && phase == -128) {
                        phase = 0;
                        savedValue = game.game.state;
                    }
                    break;
            }
        }
        return -128;
    }

    /** 按键码 -3 或 '4' 的输入处理 */
    public final byte pressLeft() {
        byte dir = game.pressLeft();
        if (params[0] == -3 || params[0] == Canvas.KEY_NUM4) {
            switch (mode) {
                case 0:
                    if (params[1] == -128 || game.game.state == params[1]) {
                        phase = 0;
                    }
                    break;
                case 3:
                    if (dir != -128 && phase == -128) {
                        phase = 0;
                        savedValue = game.game.state;
                    }
                    break;
            }
        }
        return -128;
    }

    /** 按键码 -4 或 '6' 的输入处理 */
    public final byte pressRight() {
        byte dir = game.pressRight();
        if (params[0] == -4 || params[0] == Canvas.KEY_NUM6) {
            switch (mode) {
                case 0:
                    if (params[1] == -128 || game.game.state == params[1]) {
                        phase = 0;
                    }
                    break;
                case 3:
                    if (dir != -128 && phase == -128) {
                        phase = 0;
                        savedValue = game.game.state;
                    }
                    break;
            }
        }
        return -128;
    }

    /** 按键码 -5 或 '5' 的输入处理 */
    public final byte pressFire() {
        switch (mode) {
            case 0:
                // Fire arms mode 0 without the state check that the direction keys use.
                if (params[0] == -5 || params[0] == Canvas.KEY_NUM5) {
                    phase = 0;
                }
                break;
        }
        game.pressFire();
        return -128;
    }

    /** 按键 '1' 的输入处理 */
    public final byte pressKey1() {
        game.pressKey1();
        return -128;
    }

    /** 按键码 -1 或 '2' 的释放处理 */
    public final byte releaseUp() {
        switch (mode) {
            case 0:
                // In mode 0, releasing the armed key finishes. Releases of up and down are never
                // passed to the player.
                if (phase != -128 && (params[0] == -1 || params[0] == Canvas.KEY_NUM2)) {
                    finish();
                    return -128;
                }
                break;
            default:
                break;
        }
        return -128;
    }

    /** 按键码 -2 或 '8' 的释放处理 */
    public final byte releaseDown() {
        switch (mode) {
            case 0:
                if (phase != -128 && (params[0] == -2 || params[0] == Canvas.KEY_NUM8)) {
                    finish();
                    return -128;
                }
                break;
            default:
                break;
        }
        return -128;
    }

    /** 按键码 -3 或 '4' 的释放处理 */
    public final byte releaseLeft() {
        switch (mode) {
            case 0:
                if (phase != -128 && (params[0] == -3 || params[0] == Canvas.KEY_NUM4)) {
                    finish();
                    return -128;
                }
                break;
            default:
                break;
        }
        // Reached only when the release did not finish the trigger, because finish() already
        // releases both directions itself.
        game.releaseLeft();
        return -128;
    }

    /** 按键码 -4 或 '6' 的释放处理 */
    public final byte releaseRight() {
        switch (mode) {
            case 0:
                if (phase != -128 && (params[0] == -4 || params[0] == Canvas.KEY_NUM6)) {
                    finish();
                    return -128;
                }
                break;
            default:
                break;
        }
        game.releaseRight();
        return -128;
    }

    /** 事件通知 */
    public final void onEvent(byte e) {
        // Only mode 4 listens. An event arms it once, when params is null, params[0] is -128, or
        // params[0] equals the event.
        if (mode != 4) return;
        if (phase != -128) return;
        if (params == null || params[0] == -128 || params[0] == e) {
            savedValue = game.game.state;
            // A captured state of 0 is stored as -1, so savedValue always differs from 0 after an
            // event. Player state 0 therefore counts as a change in mode 4's check in update.
            if (savedValue == 0) savedValue = -1;
            phase = 0;
        }
    }

    /** 结束触发：停止玩家动作并注销自身 */
    private void finish() {
        // Stops the player's movement and both horizontal keys, clears input, then replaces this
        // unit on the map.
        game.updateMovement();
        game.releaseLeft();
        game.releaseRight();
        GameFacade.clearKeys();
        GameFacade.getCurrentMap().replaceUnit(this);
    }

    public final void update() {
        // The map is updated before the checks, so they read the player's state after this tick.
        GameFacade.getCurrentMap().update();
        switch (mode) {
            case 1:
                if (phase == -128) {
                    // Mode 1 arms when the player enters state params[0] (and subState params[1]
                    // unless that is -128), and finishes when the state leaves params[0].
                    if (game.game.state == params[0] && (params[1] == -128 || game.game.subState == params[1])) {
                        phase = 0;
                    }
                } else if (game.game.state != params[0]) {
                    finish();
                }
                break;
            case 2:
                if (phase == -128) {
                    // Mode 2 arms when the held item's flagKind equals params[0] and snapshots the
                    // state.
                    if (game.game.heldItem != null && game.game.heldItem.flagKind == params[0]) {
                        phase = 0;
                        savedValue = game.game.state;
                    }
                } else if (game.game.state != savedValue) {
                    finish();
                }
                break;
            case 3:
                // Mode 3 needs two changes: the first moves to phase 1 with a new snapshot, and
                // the second finishes. E.g. snapshot 2 and state 5 give phase 1 with snapshot 5; a
                // later state 0 then finishes.
                if (phase != -128 && game.game.state != savedValue) {
                    if (phase == 0) {
                        phase = 1;
                        savedValue = game.game.state;
                    } else {
                        finish();
                    }
                }
                break;
            case 4:
                if (phase != -128 && game.game.state != savedValue) {
                    finish();
                }
                break;
        }
    }

    public final byte start() {
        // Resets to waiting and calls trySpend with slot.
        phase = -128;
        game.trySpend(slot);
        return -128;
    }
}
