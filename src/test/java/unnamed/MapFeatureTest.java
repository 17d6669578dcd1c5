/*
 * Checks what happens when the player meets the features of map_0_1: the NPC's dialog, the potion,
 * the magic field and the cracked block. Each test gets the stage from stage(), which ends the
 * start lesson, waits for the stage to settle and shuts any sign, then uses place() to move the
 * player before reading the stage's state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The NPC, the item, the zone and the breakable block of map_0_1, met by the player. */
public class MapFeatureTest {

	/** The running stage with no event left running (the start lesson is finished by an attack). */
	static Stage stage() throws Exception {
		Stage stage = Game.stage();
		// The start lesson waits on an InputTrigger, which only a fire press ends.
		if (EventTest.running(stage) == InputTrigger.class) {
			Game.press(-5);
		}
		EventTest.settle(stage, 60);
		stage.closeSign();
		return stage;
	}

	/** Puts the player at x, y facing right and lets a few frames run. */
	static void place(Stage stage, int x, int y) throws Exception {
		stage.player.setPosition(x, y);
		// Event -4 turns the player right, so a fire press hits whatever stands to the right.
		stage.player.applyEvent((byte) -4);
		Game.frames(3);
	}

	@Test
	public void fireByTheNpcOpensItsDialogFireShowsAndTurnsThePageAndZeroClosesIt() throws Exception {
		Stage stage = stage();
		place(stage, 22000, 28000);
		Game.press(-5);
		assertEquals(ButtonControl.class, EventTest.running(stage));
		LevelController dialog = (LevelController) Game.read(stage.units[0], "controller");
		// Phase 2 is when the dialog shows a page; before that, a fire press would not be read as
		// turning the page.
		for (int t = 0; t < 40 && Game.readInt(dialog, "phase") != 2; t++) {
			Game.frames(1);
		}
		Object page = Game.read(dialog, "timeline");
		Game.press(-5);
		// The first fire press after the page appears leaves the same timeline; only the second
		// one moves to the next page.
		assertSame(page, Game.read(dialog, "timeline"));
		Game.press(-5);
		assertNotSame(page, Game.read(dialog, "timeline"));
		assertEquals(2, Game.readInt(dialog, "phase"));
		Game.press(48);
		EventTest.settle(stage, 40);
		assertNull(EventTest.running(stage));
		assertEquals(5, Game.readInt(dialog, "phase"));
	}

	@Test
	public void walkingOntoThePotionHealsAndShowsItsSign() throws Exception {
		Stage stage = stage();
		SpriteAnimation potion = stage.getEffect(0);
		stage.player.game.health.value = 50;
		place(stage, 30000, 28000);
		// Health rises from the 50 set above to 80.
		assertEquals(80, stage.player.game.health.value);
		assertNotNull(Game.read(stage, "sign"));
		assertEquals(1, Game.readInt(potion, "state"));
	}

	@Test
	public void enteringTheMagicFieldRunsItsEffectsOnce() throws Exception {
		Stage stage = stage();
		place(stage, 62000, 28000);
		assertEquals(TimedAction.class, EventTest.running(stage));
		EventTest.settle(stage, 150);
		// Stepping out and back in again starts no new event, which shows the field runs its
		// effects only once.
		place(stage, 50000, 28000);
		place(stage, 62000, 28000);
		assertNull(EventTest.running(stage));
	}

	@Test
	public void anAttackBreaksTheCrackedBlockAndItsEventOpensTheGate() throws Exception {
		Stage stage = stage();
		assertNotNull(stage.world.findTileObject(6, 11));
		// The player stands left of the block at tile (6, 11) and faces right, so the attack
		// reaches the block.
		place(stage, 42500, 28000);
		Game.press(-5);
		Game.frames(6);
		assertNull(stage.world.findTileObject(6, 11));
		assertNull(stage.world.findTileObject(5, 16));
		// The block's event also clears the gate tile at (5, 16), and both tiles end with overlay
		// -128.
		assertEquals(-128, stage.world.getOverlay(5, 16));
		assertTrue(stage.world.getOverlay(6, 11) == -128);
	}
}
