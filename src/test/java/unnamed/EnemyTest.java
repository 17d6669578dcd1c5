package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Fights with map_0_1's ground walker, through the canvas's keys. */
public class EnemyTest {

	/** The running stage with its start events over; the lesson ends with an attack. */
	static Stage play() throws Exception {
		Stage stage = Game.stage();
		// Up to 80 frames while an event runs; the key is pressed once, on the first frame, for
		// the attack that ends the lesson.
		for (int t = 0; t < 80 && busy(stage); t++) {
			if (t == 0) {
				Game.press(-5);
			}
			Game.frames(1);
		}
		stage.closeSign();
		return stage;
	}

	static boolean busy(Stage stage) {
		for (int i = 0; i < stage.units.length; i++) {
			if (stage.units[i] != null) {
				return true;
			}
		}
		return false;
	}

	/** Whether one of the stage's layers holds a bullet. */
	static boolean flying(Stage stage) throws Exception {
		Object[] layers = (Object[]) Game.read(stage, "layers");
		for (int i = 0; i < layers.length; i++) {
			Sprite2[] children = ((SpriteGroup) layers[i]).children;
			for (int j = 0; j < children.length; j++) {
				if (children[j] instanceof ActorSprite) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Puts the player at x 49000 facing right and, once it stands idle, the walker at walkerX, on
	 * the floor between the cracked block and the pit; a new game is started when the walker is
	 * already dead.
	 */
	static PlayerController2 meet(int walkerX) throws Exception {
		Stage stage = play();
		// A null enemies[0] means the walker died in an earlier test of the same game.
		if (stage.enemies[0] == null) {
			// with no HP left, the idle after an attack ends this game
			stage.player.game.health.value = 0;
			Game.press(-5);
			Game.waitFor(MainMenu.class, 5000);
			stage = play();
		}
		stage.player.setPosition(49000, 28000);
		stage.player.applyEvent((byte) -4);
		// Waits up to 30 frames for state 0 before the walker is placed.
		for (int t = 0; t < 30 && stage.player.game.state != 0; t++) {
			Game.frames(1);
		}
		stage.enemies[0].setPosition(walkerX, 28000);
		Game.frames(1);
		return stage.enemies[0];
	}

	@Test
	public void attacksLowerTheWalkersHpAndItsDeathAddsItsScoreAndRemovesIt() throws Exception {
		// 2500 right of the player at 49000; the shot test uses 54500, 5500 away.
		PlayerController2 walker = meet(51500);
		Stage stage = (Stage) Game.scene();
		int score = GameFacade.getWorld().score.value;
		int combo = ((UnitActor) stage.player.game).targetQueue.value;
		Game.press(-5);
		// The check assumes the walker starts with no more than 50 HP.
		assertTrue(walker.game.health.value < 50);
		assertTrue(((UnitActor) stage.player.game).targetQueue.value > combo);
		for (int t = 0; t < 40 && stage.enemies[0] != null; t++) {
			Game.press(-5);
		}
		assertNull(stage.enemies[0]);
		// The kill adds exactly 100, and the HUD shows the world's score object.
		assertEquals(score + 100, GameFacade.getWorld().score.value);
		assertEquals(GameFacade.getWorld().score, Game.read(stage.hud, "scoreSource"));
	}

	@Test
	public void theWalkersClawLowersThePlayersHp() throws Exception {
		meet(51500);
		PlayerController player = ((Stage) Game.scene()).player;
		int hp = player.game.health.value;
		for (int t = 0; t < 80 && player.game.health.value == hp; t++) {
			Game.frames(1);
		}
		assertTrue(player.game.health.value < hp);
	}

	@Test
	public void theShotOfSkillThreeFliesAndStunsTheWalker() throws Exception {
		PlayerController2 walker = meet(54500);
		boolean shot = false;
		Game.canvas.keyPressed(51);
		for (int t = 0; t < 20 && walker.game.subState != 3; t++) {
			Game.frames(1);
			// Checked every frame, since the bullet is gone once it hits.
			shot |= flying((Stage) Game.scene());
		}
		Game.canvas.keyReleased(51);
		assertTrue(shot);
		assertEquals(16, walker.game.state);
		assertEquals(3, walker.game.subState);
		assertTrue(walker.game.health.value < 50);
	}

	@Test
	public void theFlyerClosesInOnATargetFarAway() throws Exception {
		Stage stage = play();
		PlayerController2 flyer = stage.enemies[1];
		stage.player.setPosition(40000, 28000);
		flyer.setPosition(72000, 14000);
		flyer.game.actor = stage.player;
		// The flyer starts 32000 to the right; ten frames must bring it more than 1000 closer.
		Game.frames(10);
		assertTrue(flyer.offsetX < 71000);
	}

	@Test
	public void losingTheLastHpToTheWalkerRunsThePlayerDeathEvent() throws Exception {
		meet(51500);
		PlayerController player = ((Stage) Game.scene()).player;
		// 5 HP so the claw brings it to 0; the loop stops at the first state of 50 or more.
		player.game.health.value = 5;
		for (int t = 0; t < 80 && player.game.state < 50; t++) {
			Game.frames(1);
		}
		assertEquals(0, player.game.health.value);
		assertTrue(Game.waitFor(MainMenu.class, 5000));
	}
}
