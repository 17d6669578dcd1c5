/*
 * Starts map_0_1's events by their code pair through Game.run and then steps frames, watching
 * which event object fills the first used slot of stage.units. Name-ascending order makes the a_
 * test run first, while the start lesson is still running; the other tests let running events
 * settle before starting their own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Map events of map_0_1, each run from its code pair through the running Stage. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EventTest {

	/** The class of the first running event, or null when none runs. */
	static Class running(Stage stage) {
		for (int i = 0; i < stage.units.length; i++) {
			if (stage.units[i] != null) {
				return stage.units[i].getClass();
			}
		}
		return null;
	}

	/** Lets frames run until no event runs (at most n frames). */
	static void settle(Stage stage, int n) throws Exception {
		for (int t = 0; t < n && running(stage) != null; t++) {
			Game.frames(1);
		}
	}

	@Test
	public void a_theStartLessonEndsAfterTheFirstAttackAndShowsASign() throws Exception {
		Stage stage = Game.stage();
		assertEquals(InputTrigger.class, running(stage));
		// Holding key -3 for three frames leaves the lesson running; only the press of -5 below
		// ends it, within 20 frames.
		Game.hold(-3, 3);
		assertEquals(InputTrigger.class, running(stage));
		Game.press(-5);
		settle(stage, 20);
		assertNull(running(stage));
		assertEquals(0, stage.player.game.state);
		assertNotNull(Game.read(stage, "sign"));
	}

	@Test
	public void specialEffectsShakeTheCameraThenFadeTheScreen() throws Exception {
		Stage stage = Game.stage();
		settle(stage, 60);
		boolean shook = false;
		Game.run(new byte[] { 1, 0 }, 0);
		for (int t = 0; t < 12 && !shook; t++) {
			// A non-zero viewport width or height within the first 12 frames counts as the shake.
			shook = stage.viewport.width != 0 || stage.viewport.height != 0;
			Game.frames(1);
		}
		assertTrue(shook);
		int alpha = 0;
		for (int t = 0; t < 20 && alpha == 0; t++) {
			if (running(stage) == TimedAction.class) {
				int[] stats = (int[]) Game.read(Game.read(stage.units[0], "timer"), "stats");
				// The top byte of the timer's first stat is read as the fade's alpha, so a value
				// above 0 shows the fade has begun.
				alpha = stats[0] >>> 24;
			}
			Game.frames(1);
		}
		assertTrue(alpha > 0);
		settle(stage, 60);
		assertNull(running(stage));
	}

	@Test
	public void theRuneIsDrawnForItsTimeThenTheFrame() throws Exception {
		Stage stage = Game.stage();
		settle(stage, 60);
		Game.run(new byte[] { 8, 0 }, 2);
		assertEquals(SpriteEffect.class, running(stage));
		for (int t = 0; t < 30 && running(stage) == SpriteEffect.class; t++) {
			Game.frames(1);
		}
		assertEquals(ShapeEffect.class, running(stage));
		settle(stage, 30);
		assertNull(running(stage));
	}

	@Test
	public void removingTheGateClearsItsTilesAndShowsASign() throws Exception {
		Stage stage = Game.stage();
		settle(stage, 60);
		// Closing the start sign first means the sign asserted below comes from the gate's
		// removal.
		stage.closeSign();
		Game.run(new byte[] { 15, 0 }, 2);
		assertNull(stage.world.findTileObject(5, 16));
		assertEquals(-128, stage.world.getOverlay(5, 16));
		assertNotNull(Game.read(stage, "sign"));
	}
}
