package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The hub's world map (event_10 mode 1). */
public class WorldMapTest {

	/** Waits until the loading screen has handed over to the Stage of map_0_{t1}. */
	static Stage waitForMap(int t1) throws Exception {
		// After 200 frames this returns whatever scene stands, which may not be the map asked for.
		for (int t = 0; t < 200 && !(Game.scene() instanceof Stage && ((Stage) Game.scene()).getTable()[1] == t1
				&& Game.readInt(Game.canvas, "screenMode") == 0); t++) {
			Game.frames(1);
		}
		return (Stage) Game.scene();
	}

	/** Opens the world map on the running hub and waits until it takes keys. */
	static MapScene open() throws Exception {
		Game.run(new byte[] { 10, 1 }, 2);
		MapScene map = (MapScene) Game.read(((Stage) Game.scene()).units[0], "step");
		for (int t = 0; t < 60 && !map.isSelecting(); t++) {
			Game.frames(1);
		}
		return map;
	}

	@Test
	public void onlyUnlockedScenesAreSelectableAndFireLoadsTheChosenScenesMap() throws Exception {
		HubEventTest.hub();
		((byte[]) Game.read(GameFacade.getWorld(), "flags"))[0] = 0;
		MapScene map = open();
		// The map starts on scene 1; up cannot move onto locked scene 0.
		assertEquals(1, Game.readInt(map, "selectedIndex"));
		Game.press(-1);
		assertEquals(1, Game.readInt(map, "selectedIndex"));
		// With flag 0 set, up reaches scene 0.
		GameFacade.setWorldFlag(0);
		Game.press(-1);
		assertArrayEquals(new byte[] { 0, 0 }, map.getSceneIds());
		Game.press(-5);
		Stage room = waitForMap(0);
		assertEquals(0, room.getTable()[0]);
		assertEquals(0, room.getTable()[1]);
		// Enemy 0 of the scene's map runs in mode 1.
		assertEquals(1, ((UnitData) room.enemies[0].game).mode);
	}
}
