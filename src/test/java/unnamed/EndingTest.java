package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ending: the boss's death on map_0_0, the dialog scene, map_0_3 and the main menu. */
public class EndingTest {

	@Test
	public void theBossesDeathPassesThroughTheDialogSceneAndMap03BackToTheMainMenu() throws Exception {
		HubEventTest.hub();
		WorldMapTest.open();
		// scene 0, opened by event_11 on the way to the hub
		Game.press(-1);
		Game.press(-5);
		Stage room = WorldMapTest.waitForMap(0);
		PlayerController2 boss = room.enemies[0];
		room.player.setPosition(20000, 28000);
		room.player.applyEvent((byte) -4);
		// the boss with 1 HP kept in front of the player, who attacks until it dies
		boss.game.health.value = 1;
		for (int t = 0; t < 40 && !(Game.scene() instanceof DialogScene); t++) {
			boss.setPosition(21500, 28000);
			Game.press(-5);
		}
		assertTrue(Game.waitFor(DialogScene.class, 3000));
		Game.press(48);
		boolean seen = false;
		// Map 3 is polled, up to 200 times 20 ms, because it passes on to the main menu; waiting
		// only for the menu would miss it.
		for (int t = 0; t < 200 && !seen; t++) {
			seen = Game.scene() instanceof Stage && ((Stage) Game.scene()).getTable()[1] == 3;
			Thread.sleep(20);
		}
		assertTrue(seen);
		assertTrue(Game.waitFor(MainMenu.class, 5000));
	}
}
