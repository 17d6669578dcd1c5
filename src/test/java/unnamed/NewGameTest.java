/*
 * Chooses new game from the main menu, confirms it, skips the intro with '0' and checks that the
 * loading screen hands over to map_0_1's Stage with the player on the floor at y 28000.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {

	@Test
	public void newGameSkipsTheIntroAndLoadsTheFirstStage() throws Exception {
		MainMenu menu = Game.mainMenu();
		Game.press(-5);
		// The first fire opens a confirm popup, and the second fire accepts it.
		assertNotNull(Game.read(menu, "popup"));
		Game.press(-5);
		assertTrue(Game.waitFor(FirstDialog.class, 3000));
		Game.press(48);
		assertTrue(Game.read(Game.canvas, "activeScreen") instanceof LoadingScreen);
		// Waits at most 80 frames for screenMode 0, which marks the end of loading.
		for (int t = 0; t < 80 && Game.readInt(Game.canvas, "screenMode") != 0; t++) {
			Game.frames(1);
		}
		assertEquals(0, Game.readInt(Game.canvas, "screenMode"));
		Stage stage = (Stage) Game.scene();
		assertEquals(0, stage.getTable()[0]);
		assertEquals(1, stage.getTable()[1]);
		assertEquals(0, stage.player.game.state);
		assertEquals(28000, stage.player.offsetY);
	}
}
