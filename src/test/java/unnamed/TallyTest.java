package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/** The score tally at map_0_1's exit (event_10 mode 0). */
public class TallyTest {

	/** One row of the screen as last painted, read on the display's event thread between frames. */
	static int[] row(final int y) throws Exception {
		// 240 is the device width given at boot.
		final int[] rgb = new int[240];
		Display.getDisplay(gm2010.getInstance()).callSerially(new Runnable() {
			public void run() {
				GameFacade.getScreenImage().image.getRGB(rgb, 0, 240, 0, y, 240, 1);
			}
		});
		// callSerially only queues the read; one frame lets it run before rgb is returned.
		Game.frames(1);
		return rgb;
	}

	@Test
	public void theTallyCountsUpAndAddsTheStageBonusOnce() throws Exception {
		Stage stage = EnemyTest.play();
		GameFacade.getWorld().setScore(500);
		Game.run(new byte[] { 10, 2 }, 2);
		// The tally screen sits in the "delay" field of the task in units[0].
		ScoreScreen tally = (ScoreScreen) Game.read(stage.units[0], "delay");
		for (int t = 0; t < 40 && Game.readInt(tally, "m_phase") != 1; t++) {
			Game.frames(1);
		}
		Game.frames(3);
		int counted = ((Counter) Game.read(tally, "m_score")).value;
		// Partway through the count, the shown score lies between 0 and the bonus of 20000.
		assertTrue(counted > 0 && counted < 20000);
		// The world score is left alone while the tally counts.
		assertEquals(500, GameFacade.getWorld().score.value);
		Game.press(-5);
		assertEquals(2, Game.readInt(tally, "m_phase"));
		// Fire ends the count and adds the bonus: 500 + 20000 = 20500.
		assertEquals(20500, GameFacade.getWorld().score.value);
		// the 120 px wide message stands centred in the opened panel: x 60 to 179
		int[] line = row(90);
		int message = line[120];
		// Pixels 57 and 183 lie outside the message and 61 and 178 inside it, allowing a few
		// pixels at each edge.
		assertTrue(line[57] != message && line[61] == message && line[178] == message && line[183] != message);
		Game.press(-5);
		Stage hub = WorldMapTest.waitForMap(2);
		assertEquals(2, hub.getTable()[1]);
		// The map change adds nothing more, so the bonus counts only once.
		assertEquals(20500, GameFacade.getWorld().score.value);
	}
}
