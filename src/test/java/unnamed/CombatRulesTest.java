/*
 * Checks three fight rules on the running map_0_1 stage from EnemyTest.play: which action the boss
 * picks to attack, which way a hit pushes a walker, and that a hit on the player is followed by a
 * spell in which more hits do nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules under the fights, on enemies made from total_enemy and on the running player. */
public class CombatRulesTest {

	@Test
	public void theWeightedPickNeverTakesAZeroOrNegativeWeight() throws Exception {
		EnemyTest.play();
		PlayerController2 boss = new PlayerController2(new UnitData(2), (byte) -3);
		UnitData data = (UnitData) boss.game;
		ActionController shots = data.actions[0];
		ActionController tongue = data.actions[1];
		data.kind = 100;
		for (int t = 0; t < 20; t++) {
			// Shots alternate between stage 0 and -1, which the test treats as a zero and a
			// negative weight, so the tongue with stage 5 must be picked in all 20 rounds.
			shots.stage = (byte) (t % 2 == 0 ? 0 : -1);
			tongue.stage = 5;
			data.facing2 = data.spanY - 1;
			assertTrue(((ActorController) boss.movement).tryAttack());
			assertSame(tongue, data.currentAction);
		}
	}

	/** How far a walker moves in the three frames of knock-back path 0 after a hit. */
	static int pushed(Stage stage, byte attackerFacing) {
		PlayerController2 walker = new PlayerController2(new UnitData(0), (byte) -3);
		walker.bounds = stage;
		walker.setPosition(stage.player.offsetX, stage.player.offsetY);
		int x = walker.offsetX;
		walker.collides(attackerFacing, (byte) 0, 0, new MovementPath((byte) 0));
		for (int i = 0; i < 3; i++) {
			walker.onShow();
		}
		return walker.offsetX - x;
	}

	@Test
	public void theKnockBackPushesTheWayTheAttackerFaces() throws Exception {
		Stage stage = EnemyTest.play();
		// Facing -4 gives +600 and -3 gives -600, so the push follows the attacker's facing, right
		// for -4 and left for -3.
		assertEquals(600, pushed(stage, (byte) -4));
		assertEquals(-600, pushed(stage, (byte) -3));
	}

	@Test
	public void aHitMakesThePlayerInvincibleForAWhile() throws Exception {
		PlayerController player = EnemyTest.play().player;
		MovementPath push = new MovementPath((byte) 0);
		int hp = player.game.health.value;
		assertTrue(player.collides((byte) -3, (byte) 0, 10, push));
		// A second hit straight away is refused and costs nothing, so HP ends only 10 lower.
		assertFalse(player.collides((byte) -3, (byte) 0, 10, push));
		assertEquals(hp - 10, player.game.health.value);
		// Waits at most 60 frames while the player's dead field reads true, then two more frames,
		// after which a hit lands again and HP is 20 below the start.
		for (int t = 0; t < 60 && ((Boolean) Game.read(player.game, "dead")).booleanValue(); t++) {
			Game.frames(1);
		}
		Game.frames(2);
		assertTrue(player.collides((byte) -3, (byte) 0, 10, push));
		assertEquals(hp - 20, player.game.health.value);
	}
}
