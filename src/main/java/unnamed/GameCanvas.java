/*
 * Full-screen canvas that runs the game loop: a thread requests repaints at a fixed rate, and each
 * paint runs one frame update before drawing GameFacade's screen image. Key presses and releases
 * are buffered in three-slot arrays and, during the frame, sent to the units of the top scene on a
 * stack of four slots, last unit first, until one returns something other than -128. In mode 1 a
 * LoadingScreen takes the place of scene handling. A status of 2 from units or in screenState cuts
 * the rest of the frame short.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements Runnable {

    /**
     * Up to three key codes waiting for the next frame; -128 marks an empty slot.
     */
    private int[] pressedKeys;
    private int[] releasedKeys;
    private int pointerX;
    private int pointerY;
    /**
     * Reset to -128 at the start of each frame; updateFrame checks it for 2 after each stage and
     * stops the frame then.
     */
    public byte screenState;
    /**
     * Index of the top scene, or -128 when none is set; input dispatch is skipped while it is
     * negative.
     */
    private byte sceneIndex;
    private UnitManager[][] sceneStack;
    private LoadingScreen activeScreen;
    private byte screenMode;
    /**
     * Two values, the second defaulting to 1, handed to each new LoadingScreen.
     */
    public short[] settings;

    private Thread gameThread;

    public GameCanvas() {
        setFullScreenMode(true);
        initInput();
        short[] defaults=new short[2];
		defaults[1] = 1;
		settings = defaults;
        pointerX = -128;
        pointerY = -128;
        sceneIndex = -128;
        sceneStack = new UnitManager[4][];
        screenMode = -128;
        // screenMode starts at -128, so this call gets past the same-mode check.
        setScreenMode((byte) 0);
    }

    private final void initInput() {
        pressedKeys = new int[3];
        releasedKeys = new int[3];
        clearPressed();
        clearReleased();
    }

    private final void clearPressed() {
        for (int i = 0; i < pressedKeys.length; i++) {
            pressedKeys[i] = -128;
        }
    }

    private final void clearReleased() {
        for (int i = 0; i < releasedKeys.length; i++) {
            releasedKeys[i] = -128;
        }
    }

    /**
     * Any change discards buffered presses and releases and clears GameFacade's key state, so keys
     * from the old screen do not reach the new one. Mode 1 builds a fresh LoadingScreen each time;
     * mode 0 drops it.
     */
    public final void setScreenMode(byte mode) {
        if (screenMode == mode) {
            return;
        }
        screenMode = mode;
        clearPressed();
        clearReleased();
        GameFacade.clearKeys();

        switch (screenMode) {
            case 0:
                activeScreen = null;
                break;
            case 1:
                activeScreen = new LoadingScreen(settings);
                break;
        }
    }

    public final void startThread() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    public final void pushScene(UnitManager[] scene) {
        setScene(scene);
        startThread();
    }

    public final void disposeScenes() {
        // The index is dropped first, so a frame painted meanwhile no longer reaches the units.
        sceneIndex = -128;
        for (int i = 0; i < sceneStack.length; i++) {
            disposeScene(sceneStack[i]);
        }
        GameFacade.flushCache();
    }

    public final void setScene(UnitManager[] scene) {
        sceneIndex = 0;
        sceneStack[sceneIndex] = scene;
    }

    /**
     * Places a scene on top without touching the ones below; popScene later disposes it.
     */
    public final void pushNextScene(UnitManager[] scene) {
        sceneIndex++;
        sceneStack[sceneIndex] = scene;
    }

    /**
     * The base scene is never popped. The top scene and every slot above it are disposed, then the
     * index goes down by one.
     */
    public final boolean popScene() {
        if (sceneIndex < 1) {
            return false;
        }
        for (int i = sceneIndex; i < sceneStack.length; i++) {
            disposeScene(sceneStack[i]);
        }
        sceneIndex--;
        return true;
    }

    /**
     * Each unit is disposed and its slot nulled; null scenes and null slots are skipped, so a
     * second call finds nothing left to dispose.
     */
    private final void disposeScene(UnitManager[] scene) {
        if (scene == null) {
            return;
        }
        for (int i = 0; i < scene.length; i++) {
            if (scene[i] == null) {
                continue;
            }
            scene[i].dispose();
            scene[i] = null;
        }
    }

    public final void keyPressed(int key) {
        recordKey(pressedKeys, key);
    }

    public final void keyReleased(int key) {
        recordKey(releasedKeys, key);
    }

    /**
     * Fills the first empty slot; with all three taken, the newest key overwrites the last slot,
     * so at most three keys are kept per frame.
     */
    private void recordKey(int[] keys, int key) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == -128) {
                keys[i] = key;
                return;
            }
            if (i == keys.length - 1) {
                keys[i] = key;
            }
        }
    }

    /**
     * Only the press position is kept; clearKeys clears it every frame.
     */
    public final void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    public final void pointerReleased(int x, int y) {
    }

    public final void pointerDragged(int x, int y) {
    }

    /**
     * Sends buffered keys in arrival order until one is consumed, then clears the buffer, dropping
     * any keys after it. The consuming result goes back to updateFrame, where 2 ends the frame.
     */
    private final byte processPressed() {
        byte result = -128;
        for (int i = 0; i < pressedKeys.length; i++) {
            if (pressedKeys[i] == -128 || sceneIndex < 0) {
                break;
            }
            if ((result = dispatchKey(sceneStack[sceneIndex], pressedKeys[i])) != -128) {
                break;
            }
        }
        clearPressed();
        return result;
    }

    /**
     * Units are tried from the end of the array backwards, so later units get keys first.
     */
    private final byte dispatchKey(UnitManager[] scene, int key) {
        byte result = -128;
        for (int i = scene.length - 1; i >= 0; i--) {
            if ((result = dispatchKeyTo(scene[i], key)) != -128) {
                return result;
            }
        }
        return result;
    }

    /**
     * Each negative key code and its matching number key reach the same handler.
     * GameFacade.setKeyPressed is called for every unit tried, whether or not it takes the key.
     */
    private final byte dispatchKeyTo(UnitManager unit, int key) {
        byte result = -128;
        switch (key) {
            case -7:
                result = unit.pressRightSoft();
                break;
            case -6:
                result = unit.pressLeftSoft();
                break;
            case -5:
            case KEY_NUM5:
                result = unit.pressFire();
                break;
            case -4:
            case KEY_NUM6:
                result = unit.pressRight();
                break;
            case -3:
            case KEY_NUM4:
                result = unit.pressLeft();
                break;
            case -2:
            case KEY_NUM8:
                result = unit.pressDown();
                break;
            case -1:
            case KEY_NUM2:
                result = unit.pressUp();
                break;
            case KEY_POUND:
                result = unit.pressPound();
                break;
            case KEY_STAR:
                result = unit.pressStar();
                break;
            case KEY_NUM0:
                result = unit.pressKey0();
                break;
            case KEY_NUM1:
                result = unit.pressKey1();
                break;
            case KEY_NUM3:
                result = unit.pressKey3();
                break;
            case KEY_NUM7:
                result = unit.pressKey7();
                break;
            case KEY_NUM9:
                result = unit.pressKey9();
                break;
        }
        GameFacade.setKeyPressed(key);
        return result;
    }

    /**
     * Every buffered release is sent; unlike presses, a consumed release does not stop the ones
     * after it.
     */
    private final void processReleased() {
        for (int i = 0; i < releasedKeys.length; i++) {
            if (releasedKeys[i] == -128 || sceneIndex < 0) {
                break;
            }
            dispatchRelease(sceneStack[sceneIndex], releasedKeys[i]);
        }
        clearReleased();
    }

    private final void dispatchRelease(UnitManager[] scene, int key) {
        for (int i = scene.length - 1; i >= 0; i--) {
            if (dispatchReleaseTo(scene[i], key) != -128) {
                return;
            }
        }
    }

    /**
     * GameFacade.releaseKey runs before the switch, for every unit tried and for keys that have no
     * release handler.
     */
    private final byte dispatchReleaseTo(UnitManager unit, int key) {
        byte result = -128;
        GameFacade.releaseKey(key);
        switch (key) {
            case -4:
            case KEY_NUM6:
                result = unit.releaseRight();
                break;
            case -3:
            case KEY_NUM4:
                result = unit.releaseLeft();
                break;
            case -2:
            case KEY_NUM8:
                result = unit.releaseDown();
                break;
            case -1:
            case KEY_NUM2:
                result = unit.releaseUp();
                break;
        }
        return result;
    }

    /**
     * Nothing is done while no pointer press is stored.
     */
    private final void clearKeys() {
        if (pointerX == -128 || pointerX < 0) {
            return;
        }
        pointerX = -128;
        pointerY = -128;
    }

    /**
     * Not passed on while gm2010.isSplashActive() is true or no scene is set.
     */
    public final void hideNotify() {
        if (gm2010.isSplashActive()) {
            return;
        }
        if (sceneIndex < 0) {
            return;
        }
        if (sceneStack == null) {
            return;
        }
        for (int i = sceneStack[sceneIndex].length - 1; i >= 0; i--) {
            if (sceneStack[sceneIndex] == null || sceneStack[sceneIndex][i] == null) {
                continue;
            }
            sceneStack[sceneIndex][i].hideNotify();
        }
    }

    public final void showNotify() {
        if (sceneIndex < 0) {
            return;
        }
        for (int i = sceneStack[sceneIndex].length - 1; i >= 0; i--) {
            sceneStack[sceneIndex][i].showNotify();
        }
    }

    /**
     * Asks units last first: a 1 ends the pass with -128, and a 2 is returned so that updateFrame
     * skips updateAll.
     */
    private final byte collectStatus() {
        byte status;
        for (int i = sceneStack[sceneIndex].length - 1; i >= 0; i--) {
            if ((status = sceneStack[sceneIndex][i].updateOrDispatch()) == 1) {
                return -128;
            }
            if (status == 2) {
                return status;
            }
        }
        return -128;
    }

    /**
     * Runs each unit's frame, last first, stopping at the first unit that returns 1 or 2.
     */
    private final void updateAll() {
        for (int i = sceneStack[sceneIndex].length - 1; i >= 0; i--) {
            byte status;
            if ((status = sceneStack[sceneIndex][i].runFrame()) == 1) {
                return;
            }
            if (status == 2) {
                return;
            }
        }
    }

    /**
     * Paints units in array order, the reverse of the order used for input and updates.
     */
    public final void refreshScene() {
        for (int i = 0; i < sceneStack[sceneIndex].length; i++) {
            sceneStack[sceneIndex][i].paint();
        }
    }

    /**
     * Mode 0 runs input, pointer reset, the status pass, painting and then updateAll, so painting
     * comes before that frame's updateAll.
     */
    private final void updateFrame() {
        // Nothing runs in scene mode while no scene is set; mode 1 runs even without scenes.
        if (sceneIndex == -128 && screenMode == 0) {
            return;
        }
        screenState = -128;
        switch (screenMode) {
            case 0:
                byte result = processPressed();
                processReleased();
                clearKeys();
                if (screenState == 2) {
                    return;
                }
                if (result == 2) {
                    return;
                }
                byte status = collectStatus();
                if (screenState == 2) {
                    return;
                }
                refreshScene();
                if (status == 2) {
                    return;
                }
                updateAll();
                break;
            case 1:
                activeScreen.update();
                if (screenState == 2) {
                    return;
                }
                activeScreen.onRender();
                break;
        }
    }

    /**
     * Each repaint both advances the game one frame and draws it, so the frame rate follows the
     * repaint rate set in run.
     */
    public final void paint(Graphics graphics) {
        if (!GameFacade.isLoaded()) {
            return;
        }
        updateFrame();
        graphics.drawImage(GameFacade.getScreenImage().image, 0, 0, 0);
    }

    public final void run() {
        // Loops, repainting the screen, until the facade reports the game is exiting. The wait is the
        // frame time minus the time spent.
        while (!GameFacade.isExiting()) {
            long startTime = GameFacade.getTime();
            GameFacade.repaintScreen();
            // With a 50 ms frame time and 12 ms spent, it waits 38 ms.
            GameFacade.waitMillis(GameFacade.getFrameMillis() - (GameFacade.getTime() - startTime));
        }
        // After exit every scene is disposed and the thread reference dropped.
        disposeScenes();
        gameThread = null;
    }
}
