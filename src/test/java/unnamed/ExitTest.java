/*
 * Boots to the main menu, picks the exit entry and checks the shutdown: the canvas's loop thread
 * ends and its gameThread field is cleared, and MicroEmulator's bridge drops the MIDlet's context.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitEndsTheGameLoopAndDestroysTheMidlet() throws Exception {
		Game.mainMenu();
		// Taken before exiting, because the field reads null once the loop has stopped.
		Thread loop = (Thread) Game.read(Game.canvas, "gameThread");
		assertNotNull(MIDletBridge.getMIDletContext(gm2010.getInstance()));
		// Up from entry 0 wraps to the last entry, 5, as StartTest shows; fire then runs it.
		Game.press(-1);
		Game.press(-5);
		loop.join(3000);
		assertTrue(GameFacade.isExiting());
		assertFalse(loop.isAlive());
		assertNull(Game.read(Game.canvas, "gameThread"));
		assertNull(MIDletBridge.getMIDletContext(gm2010.getInstance()));
	}
}
