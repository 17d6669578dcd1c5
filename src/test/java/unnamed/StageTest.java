/*
 * Checks the player's walk, jump, dash and attack, and the camera, on map_0_1 by pressing keys on
 * the canvas and reading the player's state number and position. start() moves the player on the
 * display's event thread and lets three frames run, so each test starts standing and facing right.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/** The player's controls and the camera on map_0_1, through the canvas's keys. */
public class StageTest {

	/** The running stage's player, put at x, y facing right between two frames. */
	static PlayerController start(final int x, final int y) throws Exception {
		final PlayerController player = Game.stage().player;
		// Run through callSerially so that the move lands between two frames and not in the middle
		// of a frame's update.
		Display.getDisplay(gm2010.getInstance()).callSerially(new Runnable() {
			public void run() {
				player.setPosition(x, y);
				player.applyEvent((byte) -4);
			}
		});
		Game.frames(3);
		return player;
	}

	@Test
	public void walkingMovesThePlayerAndReleasingStopsIt() throws Exception {
		PlayerController player = start(10000, 28000);
		Game.canvas.keyPressed(-4);
		Game.frames(4);
		// State 6 is the one seen while right is held.
		assertEquals(6, player.game.state);
		assertTrue(player.offsetX > 10000);
		Game.canvas.keyReleased(-4);
		Game.frames(2);
		// Sampled two frames after release; three more frames later x must be the same, so the
		// player has stopped.
		int x = player.offsetX;
		Game.frames(3);
		assertEquals(0, player.game.state);
		assertEquals(x, player.offsetX);
	}

	@Test
	public void aJumpLeavesTheFloorAndLands() throws Exception {
		PlayerController player = start(2000, 28000);
		Game.press(-1);
		assertEquals(11, player.game.state);
		assertTrue(player.offsetY < 28000);
		Game.frames(30);
		assertEquals(0, player.game.state);
		assertEquals(28000, player.offsetY);
	}

	@Test
	public void aDoubleTapDashesAndSpendsMpThatComesBack() throws Exception {
		PlayerController player = start(10000, 28000);
		int mp = player.game.mana.value;
		Game.doubleTap(-4);
		// A second tap of right within one frame gap gives state 36 and costs mana, which then
		// refills over the next frames.
		assertEquals(36, player.game.state);
		assertTrue(player.game.mana.value < mp);
		mp = player.game.mana.value;
		Game.frames(3);
		assertTrue(player.game.mana.value > mp);
	}

	@Test
	public void fireEntersTheAttackState() throws Exception {
		PlayerController player = start(10000, 28000);
		Game.canvas.keyPressed(-5);
		Game.frames(2);
		// State 26 with action id 5 holds while fire is down; eight frames after release the
		// player is back in state 0.
		assertEquals(26, player.game.state);
		assertEquals(5, player.game.currentAction.id);
		Game.canvas.keyReleased(-5);
		Game.frames(8);
		assertEquals(0, player.game.state);
	}

	@Test
	public void theCameraFollowsPastTheFirstScreenAndStopsAtTheEdges() throws Exception {
		PlayerController player = start(10000, 28000);
		ScrollController camera = Game.stage().viewport;
		Game.canvas.keyPressed(-4);
		for (int t = 0; t < 100 && player.offsetX < 27000; t++) {
			Game.frames(1);
		}
		Game.canvas.keyReleased(-4);
		Game.frames(8);
		// getRight is the camera's offset, so adding it to the player's x gives where the player
		// stands on the screen.
		int onScreen = player.offsetX + camera.getRight();
		assertTrue(player.offsetX > GameConstants.screenWidth);
		assertTrue(onScreen > 0 && onScreen < GameConstants.screenWidth);
		start(78000, 28000);
		Game.frames(5);
		// At the right edge the offset stops at screenWidth - 80000, the value at which the
		// stage's right end meets the screen's right side.
		assertEquals(GameConstants.screenWidth - 80000, camera.getRight());
		start(2000, 28000);
		Game.frames(5);
		assertEquals(0, camera.getRight());
	}
}
