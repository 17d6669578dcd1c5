/*
 * Boots to the main menu, checks it reached state 10 with entry 0 selected, and checks that the
 * selection wraps both ways.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void bootsToTheMainMenuAndTheSelectionWraps() throws Exception {
		MainMenu menu = Game.mainMenu();
		assertEquals(10, Game.readInt(menu, "state"));
		assertEquals(0, Game.readInt(menu, "selected"));
		Game.press(-1);
		// Up from entry 0 wraps to the last entry, 5, and down from 5 wraps back to 0.
		assertEquals(5, Game.readInt(menu, "selected"));
		Game.press(-2);
		assertEquals(0, Game.readInt(menu, "selected"));
		Game.press(-2);
		assertEquals(1, Game.readInt(menu, "selected"));
		Game.press(-1);
		assertEquals(0, Game.readInt(menu, "selected"));
	}
}
