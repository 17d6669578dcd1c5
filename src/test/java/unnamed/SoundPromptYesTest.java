/*
 * Answers yes to the sound prompt and checks musicSetting 0, a Player made for the logo screen
 * that loops, and a different Player that has started by the time the main menu shows. player()
 * reads GameFacade's static sound field and then that object's player field by reflection; the
 * other sound tests use it as well.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundPromptYesTest {

	/** The Player that GameFacade's MidiPlayer holds, or null. */
	static Player player() throws Exception {
		Field sound = GameFacade.class.getDeclaredField("sound");
		sound.setAccessible(true);
		// The field is static, so get takes null; the player field is then read from the object it
		// holds.
		return (Player) Game.read(sound.get(null), "player");
	}

	@Test
	public void yesTurnsMusicOnAndTheMainMenuPlaysCastle() throws Exception {
		Game.boot();
		assertTrue(Game.waitFor(SoundPromptMenu.class, 5000));
		Game.press(-6);
		assertTrue(Game.waitFor(LogoScreen.class, 5000));
		assertEquals(0, GameFacade.getWorld().musicSetting);
		Player prompt = player();
		assertNotNull(prompt);
		// The loop count -1 is the JSR-135 value for looping without end.
		assertEquals(-1, Game.readInt(prompt, "iLoopCount"));
		assertTrue(Game.waitFor(MainMenu.class, 10000));
		// The main menu starts its own Player rather than keeping the prompt's one.
		assertNotSame(prompt, player());
		assertEquals(Player.STARTED, player().getState());
	}
}
