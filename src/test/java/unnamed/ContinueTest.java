package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Continue in the main menu. The save store outlives the JVM, so the first test removes it before
 * the game opens it (after the sound prompt).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContinueTest {

	/**
	 * The a_ and b_ prefixes fix the order: this test deletes the store, the next writes and reads
	 * it.
	 */
	@Test
	public void a_withoutASaveContinueShowsTheNoSaveSignUntilTheNextFire() throws Exception {
		Game.boot();
		try {
			// Deleting a store that does not exist throws RecordStoreNotFoundException, as on a
			// first run.
			RecordStore.deleteRecordStore("magic_war_rms");
		} catch (RecordStoreNotFoundException e) {
			// no save yet
		}
		MainMenu menu = Game.mainMenu();
		Game.press(-2);
		Game.press(-5);
		Object popup = Game.read(menu, "popup");
		assertNotNull(popup);
		String[][][] lines = (String[][][]) Game.read(Game.read(popup, "textPanel"), "texts");
		byte sign = ((Byte) GameFacade.getMainMenuWindowUi().getItem(1)).byteValue();
		// Only the start is compared, since the panel holds the sign text split into lines.
		assertTrue(((String) GameFacade.getSignEntry(sign).getItem(0)).startsWith(lines[0][0][0]));
		Game.press(-5);
		assertNull(Game.read(menu, "popup"));
		assertSame(menu, Game.scene());
		// back on new game, where Game.stage() expects the selection
		Game.press(-1);
	}

	@Test
	public void b_withASaveContinueRestoresTheProgressAndLoadsTheHub() throws Exception {
		Game.stage();
		GameState world = GameFacade.getWorld();
		world.setScore(1234);
		world.maxHealth = 150;
		world.maxMana = 60;
		world.skillIds = new byte[] { 0, 1 };
		world.setFlag(0);
		world.setFlagValue(99, 7);
		// the pause menu's save, then its way back to the main menu
		Game.press(-6);
		Game.press(-2);
		Game.press(-5);
		// Cleared after saving, so the checks below pass only if continue reads the save.
		world.resetState();
		Game.press(-6);
		Game.press(-1);
		Game.press(-5);
		Game.press(-5);
		Game.waitFor(MainMenu.class, 3000);
		Game.mainMenu();
		Game.press(-2);
		Game.press(-5);
		Stage hub = WorldMapTest.waitForMap(2);
		assertEquals(0, hub.getTable()[0]);
		assertEquals(2, hub.getTable()[1]);
		assertEquals(1234, world.score.value);
		// maxHealth was set on the world and is checked on the hub player's unit.
		assertEquals(150, hub.player.game.maxHealth.value);
		assertEquals(60, world.maxMana);
		assertArrayEquals(new byte[] { 0, 1 }, world.skillIds);
		assertTrue(world.isFlagSet(0));
		assertEquals(7, world.getFlagValue(99));
	}
}
