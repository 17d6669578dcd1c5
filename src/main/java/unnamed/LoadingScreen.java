/*
 * Shows a loading screen while the current map is prepared in steps across update calls. The
 * constructor clears the scenes, loads six layered loading sprites and a background picked at
 * random from the names in the loading-window UI entry, and keeps direction at -1 until setup ends
 * so onRender draws nothing. update counts frames: at frame 4 it resets the current map and
 * installs it as the only scene, then runs a load step every third frame, and at frame 49 finishes
 * loading and returns 2.
 */
package unnamed;

public class LoadingScreen extends Entity {
	private final String[] labels;
	private final short labelWidth;
	private final short labelHeight;
	private short[] levels;
	private Sprite[] sprites;
	private Sprite background;
	private Stage transition;

	public LoadingScreen(short[] level) {
		GameFacade.setSceneState((byte) 2);
		this.transition = null;
		GameFacade.disposeScenes();
		this.direction = -1;
		this.levels = level;
		ParamBlock entry = GameFacade.getLoadingWindowUi();
		this.labels = GameFacade.splitText((String) entry.getItem(0));
		this.labelWidth = ((Short) entry.getItem(1)).shortValue();
		this.labelHeight = ((Short) entry.getItem(2)).shortValue();
		this.sprites = new Sprite[6];
		int i;
		for (i = 0; i < this.sprites.length; i++) {
			this.sprites[i] = GameFacade.loadBitmap("loading");
			this.sprites[i].setSequence(i);
		}
		this.background = GameFacade.loadBitmap(this.labels[GameFacade
				.randomRange(0, this.labels.length)]);
		this.background.setSequence(2);
		this.frame = 0;
		this.direction = 0;
	}

	public final void onRender() {
		if (this.direction == -1)
			return;
		GameFacade.fillScreen(0);
		GameFacade.drawBitmap(this.background, this.labelWidth, this.labelHeight);
		this.background.updateFromClock();
		for (int i = 0; i < this.sprites.length; i++) {
			GameFacade.drawBitmap(this.sprites[i], 120, 160);
			this.sprites[i].updateFromClock();
		}
	}

	public final void dispose() {
		this.background = null;
		for (int i = 0; i < this.sprites.length; i++)
			this.sprites[i] = null;
		this.sprites = null;
		this.transition = null;
	}

	public final byte update() {
		switch (this.frame) {
		case 4:
			this.frame++;
			this.transition = GameFacade.getCurrentMap();
			this.transition.reset();
			GameFacade.setScene(new UnitManager[] { this.transition });
			this.transition.setTable(this.levels);
			break;
		case 49:
			this.frame++;
			GameFacade.setSceneState((byte) 2);
			GameFacade.finishLoading();
			return 2;
		default:
			this.frame++;
			break;
		}
		// frame is already incremented here, and Java's negative remainder keeps frames 1 to 3
		// out, so steps 0 to 14 run at frames 6, 9, ..., 48, all after transition is set.
		if (this.frame > 0 && (this.frame - 4) % 3 == 2)
			this.transition.runLoadStep((this.frame - 4) / 3);
		return -128;
	}

	public final byte animate() {
		return -128;
	}
}
