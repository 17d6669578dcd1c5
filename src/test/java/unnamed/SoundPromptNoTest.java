/*
 * Answering no to the sound prompt leaves musicSetting at 1 and no Player held.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SoundPromptNoTest {

	@Test
	public void noTurnsMusicOffAndNothingPlays() throws Exception {
		Game.mainMenu();
		assertEquals(1, GameFacade.getWorld().musicSetting);
		assertNull(SoundPromptYesTest.player());
	}
}
