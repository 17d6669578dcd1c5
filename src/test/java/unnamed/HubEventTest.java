/*
 * Checks the events of the hub map, map_0_2, by spawning each event from its {type, index} code
 * pair through the running Stage and then reading the world variables, the save record, the sign,
 * the shooter, the NPC and the effects it changed. Each test first calls hub(), which reuses the
 * hub if it already runs, or else walks there from map_0_1 and closes the world map that opens on
 * arrival. Tests share one booted MIDlet, so a test that starts a long event settles the stage
 * before it returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Map events of the hub, map_0_2, each run from its code pair through the running Stage. */
public class HubEventTest {

	/**
	 * The hub's Stage. From map_0_1 it runs event_11 (open scene 0), which goes on to event_2
	 * (change map to map_0_2); there the start event saves and opens the world map, which the right
	 * soft key closes.
	 */
	static Stage hub() throws Exception {
		Stage stage = Game.stage();
		// Table slot 1 holds the map number, so 2 means the hub already runs and the walk from
		// map_0_1 is skipped.
		if (stage.getTable()[1] != 2) {
			GameFacade.getWorld().setFlagValue(99, 2010);
			Game.run(new byte[] { 11, 0 }, 2);
			// Waits, for at most 200 frames, until the scene is no longer the old stage and the
			// canvas's screenMode is back to 0, that is, until the loading screen has handed over
			// to the new Stage.
			for (int t = 0; t < 200 && (Game.scene() == stage || Game.readInt(Game.canvas, "screenMode") != 0); t++) {
				Game.frames(1);
			}
			stage = (Stage) Game.scene();
			// The hub's start event leaves the world map open, and it must be shut before other
			// events can run.
			closeWorldMap(stage);
		}
		EventTest.settle(stage, 60);
		// Shuts any sign the start event left up, so that sign checks in the tests start from
		// null.
		stage.closeSign();
		return stage;
	}

	static void closeWorldMap(Stage stage) throws Exception {
		DualModeTask map = (DualModeTask) stage.units[0];
		// The key is pressed only once the map's step takes keys (isSelecting); for at most 60
		// frames it waits for that.
		for (int t = 0; t < 60 && !((MapScene) Game.read(map, "step")).isSelecting(); t++) {
			Game.frames(1);
		}
		Game.press(-7);
	}

	@Test
	public void openMapOpensSceneZeroAndChangeMapLoadsTheHub() throws Exception {
		Stage stage = hub();
		assertEquals(0, stage.getTable()[0]);
		assertEquals(2, stage.getTable()[1]);
		assertTrue(GameFacade.hasWorldFlag(0));
		assertNull(EventTest.running(stage));
	}

	@Test
	public void theSavePointStoresTheWorldVariablesThenOpensTheWorldMap() throws Exception {
		Stage stage = hub();
		GameFacade.getWorld().setFlagValue(99, 4242);
		Game.run(new byte[] { 10, 0 }, 2);
		byte[] saved = GameFacade.getRmsStore().read(0);
		// World variable 99 is stored last in save record 0 as four big-endian bytes.
		int last = saved.length - 4;
		// Worked example: 4242 is stored as the bytes 0, 0, 16 and 146, and 146 reads back as the
		// signed byte -110; masking with 255 gives 146 again, so the sum is 16 << 8 + 146 = 4242.
		assertEquals(4242, (saved[last] & 255) << 24 | (saved[last + 1] & 255) << 16 | (saved[last + 2] & 255) << 8 | saved[last + 3] & 255);
		assertEquals(DualModeTask.class, EventTest.running(stage));
		closeWorldMap(stage);
		Game.frames(2);
		assertNull(EventTest.running(stage));
	}

	@Test
	public void theSwitchSetsWorldVariableZero() throws Exception {
		Stage stage = hub();
		GameFacade.getWorld().setFlagValue(0, 0);
		Game.run(new byte[] { 5, 0 }, 2);
		assertEquals(1, GameFacade.getWorld().getFlagValue(0));
	}

	@Test
	public void theJudgeShowsTheShutSignForZeroAndOpensTheGateForOne() throws Exception {
		Stage stage = hub();
		// Switched off first so that any change afterwards comes from the judge itself.
		stage.getShooter(0).enabled = false;
		GameFacade.getWorld().setFlagValue(0, 0);
		// With variable 0 at 0 the event shows the shut sign and leaves the gate's sparks off; the
		// second run, with 1, opens the gate instead.
		Game.run(new byte[] { 7, 0 }, 2);
		assertNotNull(Game.read(stage, "sign"));
		assertFalse(stage.getShooter(0).enabled);
		stage.closeSign();
		GameFacade.getWorld().setFlagValue(0, 1);
		Game.run(new byte[] { 7, 0 }, 2);
		assertNull(Game.read(stage, "sign"));
		assertTrue(stage.getShooter(0).enabled);
		// Lets the gate event finish so it is not still running when the next test reuses the
		// stage.
		EventTest.settle(stage, 60);
	}

	@Test
	public void theConcurrencyWalksTheNpcAndStartsTheSparksTogether() throws Exception {
		Stage stage = hub();
		// Puts the NPC away from its end place at 44000, so that its walk can be seen.
		stage.getNpc(0).x = 26000;
		stage.getShooter(0).enabled = false;
		Game.run(new byte[] { 6, 0 }, 2);
		// While the NPC still walks, the shooter is already on, so both parts of the event started
		// together.
		assertEquals(ObjectStateAction.class, EventTest.running(stage));
		assertTrue(stage.getShooter(0).enabled);
		EventTest.settle(stage, 60);
		assertEquals(44000, stage.getNpc(0).x);
	}

	@Test
	public void theWarpMovesThePlayerAndTheNpcWalksToItsPlace() throws Exception {
		Stage stage = hub();
		stage.player.setPosition(40000, 28000);
		Game.run(new byte[] { 3, 0 }, 2);
		assertEquals(10000, stage.player.offsetX);
		assertEquals(28000, stage.player.offsetY);
		stage.getNpc(0).x = 26000;
		// Event {3, 1} starts the NPC's walk; two frames later it has moved right of 26000 but has
		// not yet arrived.
		Game.run(new byte[] { 3, 1 }, 2);
		assertTrue(stage.getNpc(0).x > 26000);
		EventTest.settle(stage, 60);
		assertEquals(44000, stage.getNpc(0).x);
		// told to walk to where it stands, the NPC is there at once
		Game.run(new byte[] { 3, 1 }, 2);
		EventTest.settle(stage, 10);
		assertNull(EventTest.running(stage));
		assertEquals(44000, stage.getNpc(0).x);
	}

	@Test
	public void theGemAppearsWhenItsStateChanges() throws Exception {
		Stage stage = hub();
		SpriteAnimation gem = stage.getEffect(0);
		assertEquals(3, Game.readInt(gem, "state"));
		Game.run(new byte[] { 4, 0 }, 2);
		assertEquals(0, Game.readInt(gem, "state"));
	}

	@Test
	public void theParticleShooterMakesSparksOnceSwitchedOn() throws Exception {
		Stage stage = hub();
		stage.getShooter(0).enabled = false;
		// Ten frames give the switched-on shooter time to put sparks onto layer 1, where they are
		// counted as FrameAnimation children.
		Game.run(new byte[] { 14, 0 }, 10);
		assertTrue(stage.getShooter(0).enabled);
		int sparks = 0;
		Sprite2[] actors = stage.getLayer(1).children;
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] instanceof FrameAnimation) {
				sparks++;
			}
		}
		assertTrue(sparks > 0);
	}
}
