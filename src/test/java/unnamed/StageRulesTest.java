package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The tile rules under the controls, on map_0_1's wall, one-way platform and pit. */
public class StageRulesTest {

	@Test
	public void aWallStopsTheWalk() throws Exception {
		PlayerController player = StageTest.start(33000, 28000);
		// Holding right for 20 frames carries the player well past the wall if nothing stops it.
		Game.hold(-4, 20);
		// The wall's left side is at x 36000; the body reaches 1000 right of offsetX.
		assertEquals(35000, player.offsetX);
	}

	@Test
	public void aJumpPassesUpThroughThePlatformLandsOnItAndTwoDownTapsDropThrough() throws Exception {
		PlayerController player = StageTest.start(17000, 28000);
		// The jump passes up through the platform and lands on it at y 22000, 6000 above the
		// floor.
		Game.press(-1);
		Game.frames(30);
		assertEquals(0, player.game.state);
		assertEquals(22000, player.offsetY);
		// One down tap does not drop the player through.
		Game.press(-2);
		Game.frames(5);
		assertEquals(22000, player.offsetY);
		// A double down tap drops the player, who is back on the floor at 28000 within 19 frames.
		Game.doubleTap(-2);
		Game.frames(19);
		assertEquals(0, player.game.state);
		assertEquals(28000, player.offsetY);
	}

	@Test
	public void fallingBelowTheStageKillsThePlayerAndItsEventOpensTheMainMenu() throws Exception {
		PlayerController player = StageTest.start(58000, 28000);
		// At x 58000 the player falls into the pit; states from 50 up mean dead.
		Game.frames(8);
		assertTrue(player.game.state >= 50);
		assertTrue(Game.waitFor(MainMenu.class, 5000));
	}
}
