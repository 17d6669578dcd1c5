/*
 * Draws a unit's bitmap and, when its mode is 0, a small health bar above it. Positions stay
 * fixed-point until fromFixed converts them, and nothing is drawn when checkBounds rejects the
 * unit.
 */
package unnamed;

public class HealthBarRenderer extends EventListener {

	private PlayerController2 parent;
	private UnitData data;

	public HealthBarRenderer(PlayerController2 owner) {
		parent = owner;
		data = (UnitData) parent.game;
	}

	/**
	 * Nothing is drawn while state is 53, -128 or -1.
	 */
	public final void render(int renderPost, int receiver) {
		if (data.state == 53 || data.state == -128 || data.state == -1) {
			return;
		}
		if (GameFacade.checkBounds(parent, renderPost, receiver)) {
			int drawX = renderPost + parent.x;
			int drawY = receiver + parent.y;
			GameFacade.drawBitmap(data.playerState, GameFacade.fromFixed(drawX), GameFacade.fromFixed(drawY));
			if (data.mode == 0) {
				// health bar above the unit
				int y = GameFacade.fromFixed(drawY - parent.height) - 13;
				int width = GameFacade.fromFixed(parent.width);
				int blackWidth = width - 2;
				int posX = GameFacade.fromFixed(drawX - parent.width / 2);

				GameFacade.fillRectangle(0x000000, posX, y, width, 4);
				GameFacade.fillRectangle(0x39332b, posX + 1, y + 1, blackWidth, 1);
				GameFacade.fillRectangle(0x5c605c, posX + 1, y + 2, blackWidth, 1);
				if (data.health.value > 0 && data.maxHealth.value > 0) {
					// Filled width is the health/maxHealth share of the inner width, e.g. 18 * 30 /
					// 60 = 9.
					int indexW = blackWidth * data.health.value / data.maxHealth.value;
					// Small ratios round down to 0, so the fill is raised to 1 pixel and any
					// positive health stays visible.
					if (indexW < 1) {
						indexW = 1;
					}

					GameFacade.fillRectangle(0xfc0000, posX + 1, y + 1, indexW, 1);
					GameFacade.fillRectangle(0x6d0000, posX + 1, y + 2, indexW, 1);
				}
			}
		}
	}
}
