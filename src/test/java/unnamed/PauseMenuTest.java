/*
 * Opens the pause menu in a running stage, saves and resumes, checks the save by loading it back,
 * then uses the menu a second time to go back to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseMenuTest {

	@Test
	public void thePauseMenuSavesAndGoesBackToTheMainMenu() throws Exception {
		Stage stage = Game.stage();
		GameState world = GameFacade.getWorld();
		world.score.value = 1234;
		Game.press(-6);
		assertTrue(Game.scene() instanceof MainMenuScreen);
		Game.press(-2);
		// Down then fire saves and goes back to the same Stage object.
		Game.press(-5);
		assertSame(stage, Game.scene());
		// Zeroed so that the loaded 1234 must come from the save.
		world.score.value = 0;
		assertTrue(world.load());
		assertEquals(1234, world.score.value);
		Game.press(-6);
		Game.press(-1);
		Game.press(-5);
		assertTrue(Game.scene() instanceof MainMenuScreen);
		Game.press(-5);
		assertTrue(Game.waitFor(MainMenu.class, 3000));
	}
}
