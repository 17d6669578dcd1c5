/*
 * Tests the main menu's jobs: the sound settings entry and the help and about screens. open()
 * presses down until the menu's selected field equals the wanted entry, fires it and waits up to
 * 2000 ms for the overlay's class to be the top scene, which it returns. The music test opens the
 * settings three times and checks musicSetting and GameFacade's Player after each of the three
 * ways to leave.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MenuJobsTest {

	/** Moves the main menu's selection to the entry, fires it and returns the overlay it opens. */
	static UnitManager open(int entry, Class overlay) throws Exception {
		MainMenu menu = Game.mainMenu();
		while (Game.readInt(menu, "selected") != entry) {
			Game.press(-2);
		}
		Game.press(-5);
		assertTrue(Game.waitFor(overlay, 2000));
		return Game.scene();
	}

	/** Holds a key for about n frames. */
	static void hold(int key, int n) throws Exception {
		Game.canvas.keyPressed(key);
		Game.frames(n);
		Game.canvas.keyReleased(key);
		Game.frames(2);
	}

	@Test
	public void settingsTurnMusicOnAndOff() throws Exception {
		open(2, SoundMenu.class);
		// Up then fire chooses music on: musicSetting becomes 0 and the castle tune is playing.
		Game.press(-1);
		Game.press(-5);
		assertTrue(Game.scene() instanceof MainMenu);
		assertEquals(0, GameFacade.getWorld().musicSetting);
		Player castle = SoundPromptYesTest.player();
		assertEquals(Player.STARTED, castle.getState());
		open(2, SoundMenu.class);
		Game.press(-2);
		// Leaving with key -7 changes nothing: the setting stays 0 and the same Player object
		// plays on.
		Game.press(-7);
		assertTrue(Game.scene() instanceof MainMenu);
		assertEquals(0, GameFacade.getWorld().musicSetting);
		assertSame(castle, SoundPromptYesTest.player());
		open(2, SoundMenu.class);
		Game.press(-2);
		// Key -6 turns music off: musicSetting becomes 1 and no Player is held.
		Game.press(-6);
		assertTrue(Game.scene() instanceof MainMenu);
		assertEquals(1, GameFacade.getWorld().musicSetting);
		assertNull(SoundPromptYesTest.player());
	}

	/** Holding down scrolls the text step by step, holding up brings it back, right soft closes. */
	static void scrollsWhileHeldAndCloses(UnitManager window) throws Exception {
		hold(-2, 8);
		// After 8 frames held down, the offset has gone past two scroll steps, so the text keeps
		// scrolling while the key is held and not just once per press.
		assertTrue(Game.readInt(window, "scrollOffset") < -2 * Game.readInt(window, "scrollSpeed"));
		hold(-1, 20);
		// Twenty frames held up is more than the way back down, so the offset stopping at 0 shows
		// it does not scroll past the top.
		assertEquals(0, Game.readInt(window, "scrollOffset"));
		Game.press(-7);
		assertTrue(Game.scene() instanceof MainMenu);
	}

	@Test
	public void helpScrollsAndCloses() throws Exception {
		scrollsWhileHeldAndCloses(open(3, ScrollMenuScreen.class));
	}

	@Test
	public void aboutScrollsAndCloses() throws Exception {
		scrollsWhileHeldAndCloses(open(4, MenuScreen.class));
	}
}
