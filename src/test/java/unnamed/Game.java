package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

/**
 * Boots the real MIDlet once per test JVM under MicroEmulator's headless mode, presses keys
 * through its GameCanvas and reads the scene the canvas runs.
 */
final class Game {

	static GameCanvas canvas;

	/**
	 * Boots only once per JVM. Later calls return at once, so every test shares one MIDlet and the
	 * state earlier tests left in it.
	 */
	static synchronized void boot() throws Exception {
		if (canvas != null) {
			return;
		}
		org.microemu.app.Headless.main(new String[] { "--appclassloader", "system",
				"--resizableDevice", "240", "320", "unnamed.gm2010" });
		// Polls up to 200 × 50 ms = 10 s. If no GameCanvas shows by then, canvas stays null and
		// the next call boots again.
		for (int i = 0; i < 200 && canvas == null; i++) {
			Thread.sleep(50);
			if (gm2010.getInstance() != null
					&& Display.getDisplay(gm2010.getInstance()).getCurrent() instanceof GameCanvas) {
				canvas = (GameCanvas) Display.getDisplay(gm2010.getInstance()).getCurrent();
			}
		}
	}

	/** The first unit of the scene on top of the canvas's scene stack, or null. */
	static UnitManager scene() throws Exception {
		// sceneIndex is a byte; a negative value means the stack holds no scene.
		int index = ((Byte) read(canvas, "sceneIndex")).byteValue();
		if (index < 0) {
			return null;
		}
		UnitManager[] top = ((UnitManager[][]) read(canvas, "sceneStack"))[index];
		return top == null ? null : top[0];
	}

	/** Waits up to timeout ms until the top scene is of the given class. */
	static boolean waitFor(Class type, int timeout) throws Exception {
		// The time is counted in 20 ms steps, not measured, so the real wait runs longer. A
		// timeout gives false rather than throwing.
		for (int t = 0; t < timeout; t += 20) {
			if (type.isInstance(scene())) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Lets about n frames of 60 ms run. */
	static void frames(int n) throws Exception {
		// 30 ms of slack on top of the 60 ms frames: n = 2 sleeps 150 ms.
		Thread.sleep(60L * n + 30);
	}

	/**
	 * Down for two frames, then up for two, so the game loop sees the key on at least one frame.
	 */
	static void press(int key) throws Exception {
		canvas.keyPressed(key);
		frames(2);
		canvas.keyReleased(key);
		frames(2);
	}

	/** Boots to the main menu and brings its entries in, answering the sound prompt with no. */
	static MainMenu mainMenu() throws Exception {
		boot();
		// The sound prompt shows only on the first boot; later calls already find the main menu.
		if (!(scene() instanceof MainMenu)) {
			waitFor(SoundPromptMenu.class, 5000);
			press(-7);
			waitFor(MainMenu.class, 10000);
		}
		MainMenu menu = (MainMenu) scene();
		// State 10 is the menu with its entries in. In state 7 it waits for a key, and '5' (53)
		// moves it on. Gives up after 100 frames.
		for (int t = 0; t < 100 && readInt(menu, "state") != 10; t++) {
			if (readInt(menu, "state") == 7) {
				press(53);
			}
			frames(1);
		}
		return menu;
	}

	/**
	 * Boots to the main menu, chooses new game, confirms, skips the intro with '0' and waits until
	 * the loading screen has handed over to map_0_1's running Stage.
	 */
	static Stage newGame() throws Exception {
		mainMenu();
		press(-5);
		press(-5);
		waitFor(FirstDialog.class, 3000);
		press(48);
		for (int t = 0; t < 200 && !(scene() instanceof Stage && readInt(canvas, "screenMode") == 0); t++) {
			frames(1);
		}
		return (Stage) scene();
	}

	/** The Stage that runs, or map_0_1's Stage of a new game when none runs. */
	static Stage stage() throws Exception {
		boot();
		return scene() instanceof Stage ? (Stage) scene() : newGame();
	}

	/**
	 * Spawns the running Stage's event of the code pair {type, index} on the display's event
	 * thread, between two frames, then lets about n frames run.
	 */
	static void run(final byte[] codes, int n) throws Exception {
		// callSerially runs the spawn on the event thread between frames, so it does not race the
		// game loop.
		Display.getDisplay(gm2010.getInstance()).callSerially(new Runnable() {
			public void run() {
				GameFacade.getCurrentMap().spawnFromData(codes);
			}
		});
		frames(n);
	}

	/** Holds the key for about n frames, then releases it and lets 2 frames run. */
	/** Taps the key twice within one frame gap, as a double tap. */
	static void doubleTap(int key) throws Exception {
		for (int i = 0; i < 2; i++) {
			// Both taps are pressed and released within about two frame gaps, with no hold in
			// between.
			canvas.keyPressed(key);
			canvas.keyReleased(key);
			frames(1);
		}
	}

	static void hold(int key, int n) throws Exception {
		canvas.keyPressed(key);
		frames(n);
		canvas.keyReleased(key);
		frames(2);
	}

	/** Reads a field of the object, private or inherited. */
	static Object read(Object target, String name) throws Exception {
		// Walks up the class chain; a field in a subclass hides one of the same name higher up.
		for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	static int readInt(Object target, String name) throws Exception {
		// Takes Byte, Short and Integer fields alike.
		return ((Number) read(target, name)).intValue();
	}
}
