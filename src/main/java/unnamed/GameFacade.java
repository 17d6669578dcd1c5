/*
 * A static facade that the rest of the game calls for input, sound, saving, drawing, text,
 * resource loading and small math helpers. Most of its methods forward to one GameScreen, one
 * MidiPlayer, one RecordStoreHelper or the singleton's GameState. createInstance must run first,
 * because it builds the singleton, the screen and the world that most other methods read; init
 * then opens the store, initialises the world and takes a snapshot. Key state lives in static
 * flags: setKeyPressed, releaseKey and clearKeys change them, and isKeyPressed reads them.
 * Positions handled here are in fixed point scaled by 100, converted with toFixed and fromFixed.
 */
package unnamed;

import base.entrance.MagicWorldMIDlet;

import java.util.Vector;

public class GameFacade {
	private static GameFacade instance;
	private static GameScreen engine;

	/**
	 * Frame period in milliseconds; scaleByFrameRate divides by it to turn milliseconds into a
	 * frame count.
	 */
	private int frameMillis = 60;
 
	/**
	 * Set by exitGame and read by isExiting.
	 */
	private boolean exiting;

	private boolean loaded;

	private static MidiPlayer sound;

	private static boolean pressedUp = false;

	private static boolean pressedDown = false;

	private static boolean pressedLeft = false;

	private static boolean pressedRight = false;

	private static boolean pressedFire = false;

	private GameState world;

	private static RecordStoreHelper rmsStore;

	private Stage currentMap;

	/**
	 * The key flags are static, so each new instance clears any presses left over from before; the
	 * sound player is also created here, so playSound and stopSound need createInstance to have
	 * run.
	 */
	private GameFacade() {
		pressedUp = false;
		pressedDown = false;
		pressedLeft = false;
		pressedRight = false;
		pressedFire = false;
		loaded = false;
		exiting = false;
		sound = new MidiPlayer();
	}

	/**
	 * This must follow createInstance, because it reads instance.world and the engine; the store
	 * is opened first, the world is initialised next and the snapshot is taken last.
	 */
	public static final void init() {
		rmsStore = new RecordStoreHelper("magic_war_rms");
		instance.world.init();
		createSnapshot();
	}

	public static final Stage getCurrentMap() {
		if (instance.currentMap == null) {
			new Stage();
		}
		return instance.currentMap;
	}

	public static final void clearCurrentMap() {
		instance.currentMap = null;
	}

	public static final void setCurrentMap(Stage currentMap) {
		if (instance.currentMap != null) {
			instance.currentMap = null;
		}
		instance.currentMap = currentMap;
	}

	/**
	 * The flag is set before the engine is told to exit, so isExiting already reports true while
	 * the engine shuts down.
	 */
	public static final void exitGame() {
		instance.exiting = true;
		engine.exitGame();
	}

	public static final RecordStoreHelper getRmsStore() {
		return rmsStore;
	}

	public static final void playCastle(short[] data, int off) {
		playSound("castle",off);
	}

	public static final void playSound(String name, int off) {
		sound.play(name, off);
	}

	public static final void stopSound() {
		sound.stop();
	}

	public static final GameState getWorld() {
		return instance.world;
	}

	public static final void setWorldFlag(int val) {
		instance.world.setFlag(val);
	}

	public static final boolean hasWorldFlag(int flag) {
		return instance.world.isFlagSet(flag);
	}

	public static final ParamBlock getLightEntry(int index) {
		return instance.world.getLightEntry(index);
	}

	public static final ParamBlock getGarnishEntry(int index) {
		return instance.world.getGarnishEntry(index);
	}

	public static final ParamBlock getSignEntry(int index) {
		return instance.world.getSignEntry(index);
	}

	public static final ParamBlock getSpecialEffectEntry(int index) {
		return instance.world.getSpecialEffectEntry(index);
	}

	public static final ParamBlock getLightPutEntry(int index) {
		return instance.world.getLightPutEntry(index);
	}

	public static final ParamBlock getItemEntry(int index) {
		return instance.world.getItemEntry(index);
	}

	public static final ParamBlock getEnemyEntry(int index) {
		return instance.world.getEnemyEntry(index);
	}

	public static final ParamBlock getMoveEntry(int index) {
		return instance.world.getMoveEntry(index);
	}

	public static final ParamBlock getMoveCtrlEntry(int index) {
		return instance.world.getMoveCtrlEntry(index);
	}

	public static final ParamBlock getSkillConditionEntry(int index) {
		return instance.world.getSkillConditionEntry(index);
	}

	public static final ParamBlock getParticleEntry(int index) {
		return instance.world.getParticleEntry(index);
	}

	public static final ParamBlock getNpcEntry(int index) {
		return instance.world.getNpcEntry(index);
	}

	public static final ParamBlock getParticlePathEntry(int index) {
		return instance.world.getParticlePathEntry(index);
	}

	public static final ParamBlock getWeaponEntry(int index) {
		return instance.world.getWeaponEntry(index);
	}

	public static final ParamBlock getPlayerFlagEntry(int index) {
		return instance.world.getPlayerFlagEntry(index);
	}

	public static final ParamBlock getNormalBulletEntry(int index) {
		return instance.world.getNormalBulletEntry(index);
	}

	public static final ParamBlock getBodyBulletEntry(int index) {
		return instance.world.getBodyBulletEntry(index);
	}

	public static final ParamBlock getSkillEntry(int index) {
		return instance.world.getSkillEntry(index);
	}

	public static final String getDialogHead(int index) {
		return instance.world.getDialogHead(index);
	}

	public static final String getDialogName(int index) {
		return instance.world.getDialogName(index);
	}

	public static final ParamBlock getLevelScoreUi() {
		return instance.world.levelScoreUi;
	}

	public static final ParamBlock getSignUi() {
		return instance.world.signUi;
	}

	public static final ParamBlock getMapUi() {
		return instance.world.mapUi;
	}

	public static final ParamBlock getPlayUi() {
		return instance.world.playUi;
	}

	public static final ParamBlock getDialogUi() {
		return instance.world.dialogUi;
	}

	public static final ParamBlock getHelpWindowUi() {
		return instance.world.helpWindowUi;
	}

	public static final ParamBlock getMainMenuWindowUi() {
		return instance.world.mainMenuWindowUi;
	}

	public static final ParamBlock getLoadingWindowUi() {
		return instance.world.loadingWindowUi;
	}

	/**
	 * Each direction, and fire, accepts two codes: a keypad digit character and a negative code.
	 * Any other code leaves every flag unchanged, and a flag stays set until releaseKey or
	 * clearKeys clears it.
	 */
	public static final void setKeyPressed(int keycode) {
		switch (keycode) {
		case '2':
		case -1: {
			pressedUp = true;
			break;
		}
		case '8':
		case -2: {
			pressedDown = true;
			break;
		}
		case '4':
		case -3: {
			pressedLeft = true;
			break;
		}
		case '6':
		case -4: {
			pressedRight = true;
			break;
		}
		case '5':
		case -5: {
			pressedFire = true;
			break;
		}
		}
	}

	/**
	 * Uses the same code pairs as setKeyPressed; an unknown code reads as not pressed.
	 */
	public static final boolean isKeyPressed(int keycode) {
		switch (keycode) {
		case '2':
		case -1: {
			return pressedUp;
		}
		case '8':
		case -2: {
			return pressedDown;
		}
		case '4':
		case -3: {
			return pressedLeft;
		}
		case '6':
		case -4: {
			return pressedRight;
		}
		case '5':
		case -5: {
			return pressedFire;
		}
		default: {
			return false;
		}
		}
	}

	/**
	 * Releasing by the negative codes is enough, because each one shares its flag with the
	 * matching digit key.
	 */
	public static final void clearKeys() {
		releaseKey(-1);
		releaseKey(-2);
		releaseKey(-3);
		releaseKey(-4);
		releaseKey(-5);
	}

	public static final void releaseKey(int keycode) {
		switch (keycode) {
		case '2':
		case -1: {
			pressedUp = false;
			break;
		}
		case '8':
		case -2: {
			pressedDown = false;
			break;
		}
		case '4':
		case -3: {
			pressedLeft = false;
			break;
		}
		case '6':
		case -4: {
			pressedRight = false;
			break;
		}
		case '5':
		case -5: {
			pressedFire = false;
			break;
		}
		}
	}

	/**
	 * A linear search returns the index of the first element equal to val; if there is none, val
	 * is appended and the new last index is returned. For [5, 9], val 9 gives 1, and val 7 is
	 * appended and gives 2. Every element must be a Short or the cast throws.
	 */
	public static final short findOrAddShort(Vector vec, short val) {
		for (short index = 0; index < vec.size(); index++) {
			if (((Short) vec.elementAt(index)).shortValue() == val)
				return index;
		}
		vec.addElement(new Short(val));
		return (short) (vec.size() - 1);
	}

	public static final void storeRecord(int index, byte[] data) {
		rmsStore.write(index, data);
	}

	public static final void saveGame() {
		instance.world.save();
	}

	/**
	 * This replaces any earlier instance and screen; loaded becomes true only here.
	 */
	public static final GameFacade createInstance(MagicWorldMIDlet parent) {
		instance = new GameFacade();
		engine = new GameScreen(parent);
		instance.world = new GameState();
		instance.loaded = true;
		return instance;
	}

	public static final boolean isLoaded() {
		return instance.loaded;
	}

	private static void createSnapshot() {
		engine.createSnapshot();
	}

	public static final boolean isExiting() {
		return instance.exiting;
	}

	public static final int getFrameMillis() {
		return instance.frameMillis;
	}

	public static final void repaintScreen() {
		engine.repaintScreen();
	}

	public static final SpriteImage getScreenImage() {
		return engine.screenImage;
	}

	public static final byte getSceneState() {
		return engine.getSceneState();
	}

	public static final void setSceneState(byte val) {
		engine.setSceneState(val);
	}

	public static final void loadMap(short[] data) {
		engine.loadMap(data);
	}

	public static final void finishLoading() {
		engine.finishLoading();
	}

	public final void pushScene(UnitManager[] objs) {
		engine.pushScene(objs);
	}

	public static final void disposeScenes() {
		engine.disposeScenes();
	}

	public static final void setScene(UnitManager[] objs) {
		engine.setScene(objs);
	}

	public static final void pushNextScene(UnitManager[] objs) {
		engine.pushNextScene(objs);
	}

	public static final boolean popScene() {
		return engine.popScene();
	}

	public static final void resetClip() {
		engine.resetClip();
	}

	/**
	 * Passes through fillRectangle, which calls engine.fillRectangle, over a fixed 240 by 320
	 * area.
	 */
	public static final void fillScreen(int color) {
		fillRectangle(color, 0, 0, 240, 320);
	}

	public static final void setClip(int x, int y, int w, int h) {
		engine.setClip(x, y, w, h);
	}

	public static final void setColor(int color) {
		engine.setColor(color);
	}

	/**
	 * Draws the outline of the rectangle in the given colour, where fillRectangle fills it.
	 */
	public static final void drawRectangle(int color, int x, int y, int w, int h) {
		setColor(color);
		engine.drawRectangle(x, y, w, h);
	}

	public static final void fillRectangle(int color, int x, int y, int w,
			int h) {
		setColor(color);
		engine.fillRectangle(x, y, w, h);
	}

	public static final void fillRgbRows(int argb, int x, int y, int w, int h) {
		engine.fillRgbRows(argb, x, y, w, h);
	}

	public static final void drawCanvas(SpriteImage image, int x, int y) {
		drawCanvasAt(image, x, y, 0);
	}

	public static final void drawCanvasAt(SpriteImage image, int x, int y,
			int type) {
		// Draws a frameWidth by frameHeight region taken from the image's top-left corner, passing
		// type through unchanged.
		drawCanvasPart(image, 0, 0, image.frameWidth, image.frameHeight, type,
				x, y);
	}

	public static final void drawBitmap(Sprite sprite, int x, int y) {
		engine.drawSprite(sprite, x, y);
	}

	public static final void drawCanvasPart(SpriteImage image, int sx, int sy,
			int sw, int sh, int type, int x, int y) {
		engine.drawRegionImage(image, sx, sy, sw, sh, type, x, y);
	}

	public static final void drawCanvasFlipped(SpriteImage image, int x, int y,
			int type) {
		// Same as drawCanvasScaled with extra set to 0.
		drawCanvasScaled(image, x, y, type, 0);
	}

	public static final void drawCanvasScaled(SpriteImage image, int x, int y,
			int type, int extra) {
		engine.drawClip(image, x, y, type, extra);
	}

	public static final void takeSnapshot() {
		engine.takeSnapshot();
	}

	public static final void drawSnapshot() {
		engine.drawSnapshot();
	}

	public static final void drawText(int color, String text, int x, int y) {
		engine.drawColoredText(color, text, x, y);
	}

	/**
	 * A two-entry array means text colour, then shadow colour; any other length draws plain text
	 * in data[0], so the array needs at least one entry.
	 */
	public static final void drawTextLines(int[] data, String str, int x, int y) {
		if (data.length == 2) {
			drawShadowText(data[0], data[1], str, x, y);
		} else {
			engine.drawColoredText(data[0], str, x, y);
		}
	}

	public static final void drawShadowText(int color, int shadowColor, String str, int x,
			int y) {
		engine.drawShadowText(color, shadowColor, str, x, y);
	}

	public static final int measureText(String text) {
		return engine.getTextWidth(text);
	}

	public static final int getTextHeight() {
		return engine.getFontHeight();
	}

	public static final int getSubstringWidth(String text, int start, int len) {
		return engine.getSubstringWidth(text, start, len);
	}

	public static final String[] splitText(String str) {
		// Null input returns null without reaching the engine; otherwise the string is cut at each
		// '&'.
		if (str == null)
			return null;
		return engine.splitByChar(str, '&');
	}

	public static final String[] wrapText(String str, int width) {
		return engine.wrapText(str, width);
	}

	public static final String[] splitBetweenChars(String str, char c) {
		return engine.splitBetweenChars(str, c);
	}

	public static final void flushCache() {
		engine.clearCaches();
	}

	public static final SpriteImage loadImage(String name) {
		return engine.loadImage(name, 1, 1);
	}

	public static final SpriteImage loadImageScaled(String name, int sx, int sy) {
		return engine.loadImage(name, sx, sy);
	}

	public static final Sprite loadBitmap(String name) {
		return engine.loadSprite(name);
	}

	public static final void waitMillis(long time) {
		// A zero or negative time returns at once without sleeping.
		if (time < 1) {
			return;
		}
		engine.sleep(time);
	}

	public static final void logMessage(String name) {
		// Calls made before createInstance, while engine is still null, are dropped.
		if (engine == null) {
			return;
		}
		engine.logMessage(name);
	}

	public static final long getTime() {
		return engine.getTimeMillis();
	}

	public static final ParamBlock loadUiRecord(String index) {
		// Builds the path "ui/" plus the name; for example, "menu" becomes "ui/menu".
		return loadRecord(new StringBuffer().append("ui/").append(index)
				.toString());
	}

	public static final ParamBlock loadMapRecord(String index) {
		// This needs a current map, because the path uses the first two values of its table: table
		// {3, 2} with index "enemy" gives "map_3_2/enemy".
		return loadRecord(new StringBuffer().append("map_").append(
				instance.currentMap.getTable()[0]).append("_").append(
				instance.currentMap.getTable()[1]).append("/").append(index)
				.toString());
	}

	public static final ParamBlock loadRecord(String filename) {
		return engine.loadTable(filename);
	}

	/**
	 * Fixed point with 100 units per pixel, so toFixed(7) is 700.
	 */
	public static final int toFixed(int i) {
		return i * 100;
	}

	public static final int fromFixed(int i) {
		// Integer division truncates toward zero, so fromFixed(250) is 2 and fromFixed(-150) is
		// -1.
		return i / 100;
	}

	public static final byte mapFlag(byte flag) {
		// Only 1 maps to 2; every other value, including 2 itself, gives 0.
		int mapped = 0;
		switch (flag) {
		case 1:
			mapped = 2;
		}
		return (byte) mapped;
	}

	public static final int negateIfFlag(byte flag, int value) {
		// -4 is also the value collisionResult returns when the first rectangle lies to the right
		// of the second.
		if (flag == -4) {
			return -value;
		}
		return value;
	}

	public static final int flagToInt(byte flag) {
		if (flag == -4) {
			return 1;
		}
		return 0;
	}

	/**
	 * Takes the first slot whose lightId equals type and whose state is -128, places it, and
	 * returns its index. Returns -128 when the pool is null or no such slot exists. Pool entries
	 * must be non-null.
	 */
	public static final int spawnFromPool(MonsterSprite[] pool, int type,
			int x, int y, int dir, boolean registerImmediately) {
		if (pool == null) {
			return -128;
		}
		// -128 serves both as the not-found result and as the state that marks a free slot.
		int slot = -128;
		for (int i = 0; i < pool.length; i++) {
			if (pool[i].lightId == type && pool[i].state == -128) {
				slot = i;
				break;
			}
		}
		if (slot == -128) {
			return slot;
		}
		pool[slot].placeAt(x, y, dir);
		// When registerImmediately is true the current map must be set, because the slot is added
		// to it; otherwise the object is only placed and not added to the map.
		if (registerImmediately) {
			instance.currentMap.addObject(pool[slot]);
		}
		return slot;
	}

	/**
	 * Tests only x against squareSize margins around screenHeight. It returns true while the
	 * object is inside that band.
	 */
	public static final boolean isInBounds(Sprite2 object, int dx, int dy) {
		int x = object.x;
		if (((x + object.width) + dx >= (-1 * GameConstants.squareSize))
				&& ((x + dx) <= GameConstants.squareSize
						+ GameConstants.screenHeight))
			return true;
		return false;
	}

	public static final boolean checkBounds(Sprite2 object, int dx, int dy) {
		// Uses the object's getters, unlike isInBounds, which reads x and width directly, and
		// records the result in layer: 1 when the box shifted by dx, dy reaches the screen, -128
		// otherwise. Touching an edge counts as inside. For x 10, width 5 and dx -20, the right
		// edge lands at -5, so the test fails.
		int x = object.getX();
		int y = object.getY();
		int w = object.getWidth();
		int h = object.getHeight();
		if (((x + w) + dx >= 0)
				&& ((x + dx) <= GameConstants.screenWidth)
				&& ((y + dy + h) >= 0)
				&& ((y + dy) <= GameConstants.screenHeight)) {
			object.layer = 1;
			return true;
		}
		object.layer = -128;
		return false;
	}

	public static final int scaleByFrameRate(int i) {
		// Integer division by frameMillis: with 60, scaleByFrameRate(1000) is 16 and the fraction
		// is dropped.
		return i / getFrameMillis();
	}

	public static final int absValue(int i) {
		return engine.absValue(i);
	}

	public static final int randomRange(int low, int high) {
		return engine.randomRange(low, high);
	}

	public static final int randomPercent() {
		return randomRange(0, 100);
	}

	public static final int[] copyArray(int[] arr) {
		// Copies the elements into a new array of the same length; null gives null, and an empty
		// array gives an empty one.
		if (arr == null) {
			return null;
		}
		int[] ret = new int[arr.length];
		System.arraycopy(arr, 0, ret, 0, arr.length);
		
		return ret;
	}

	/**
	 * Angle in degrees, 0 to 360, folded into the first quadrant of sinTable and scaled by
	 * base/100. Angles outside 0 to 360 index the table directly and can fail.
	 */
	public static final int sinScaled(int value, int base) {
		// Each quadrant is mirrored onto table indexes 1 to 90: 91..180 maps to 90..1, 181..270 to
		// 1..90 and 271..360 to 90..1, with the sign negated above 180. The multiply comes before
		// the divide, so sinScaled(200, 50) is -sinTable[20] * 50 / 100.
		if (value > 90 && value <= 180) {
			return (GameConstants.sinTable[181 - value] * base / 100);
		} else if (value > 180 && value <= 270) {
			return (-GameConstants.sinTable[value - 180] * base / 100);
		} else if (value > 270 && value <= 360) {
			return (-GameConstants.sinTable[361 - value] * base / 100);
		}
		return (GameConstants.sinTable[value] * base / 100);
	}

	/**
	 * Reads sinTable from its end, giving the complementary value. Signs are negative in the
	 * first and fourth quadrants.
	 */
	public static final int cosScaled(int value, int base) {
		if (value > 90 && value <= 180) {
			return (cosTableLookup(181 - value) * base / 100);
		} else if (value > 180 && value <= 270) {
			return (cosTableLookup(value - 180) * base / 100);
		} else if (value > 270 && value <= 360) {
			return (-cosTableLookup(361 - value) * base / 100);
		}
		return (-cosTableLookup(value) * base / 100);
	}

	private static int cosTableLookup(int index) {
		// Index 0 reads the last table entry, and index k reads the entry k places before it.
		return GameConstants.sinTable[GameConstants.sinTable.length - 1
				- index];
	}

	public static final int angleBetween(int x1, int y1, int x2, int y2) {
		int dx = x2 - x1;
		int dy = y2 - y1;
		// A zero dy becomes 1 so the division cannot fail; the ratio then becomes dx * 100, for
		// example 300 for a dx of 3.
		if (dy == 0)
			dy = 1;

		return angleFromDelta(dx, dy, dx * 100 / dy);
	}

	/**
	 * Counts the tanTable entries not above the absolute ratio, then steps back one, so a
	 * ratio below the first entry gives -1 before quadrant mapping. The sign of dx and dy then
	 * picks the quadrant.
	 */
	public static final int angleFromDelta(int dx, int dy, int value) {
		int angle = 0;
		// The break stops angle at tanTable.length once every entry has been passed, so after the
		// step back the result is at most length - 1.
		while (absValue(value) >= GameConstants.tanTable[angle]) {
			angle++;
			if (angle > GameConstants.tanTable.length - 1) {
				break;
			}
		}
		angle--;
		// Quadrant mapping: dx and dy both non-negative give 180 - angle; non-negative dx with
		// negative dy keeps angle; negative dx with non-negative dy gives 180 + angle; both
		// negative give 360 - angle. For example, a table result of 30 with dx -3 and dy 4 becomes
		// 210.
		if (dx >= 0) {
			if (dy >= 0) {
				angle = 180 - angle;
			}
		} else if (dy >= 0) {
			angle = 180 + angle;
		} else {
			angle = 360 - angle;
		}
		return angle;
	}

	// Tells on which side of the second rectangle the first one lies,
	// or -128 when they overlap.
	public static final byte collisionResult(int x1, int y1, int w1, int h1,
			int x2, int y2, int w2, int h2) {
		// The checks run in this order, so a rectangle that is both above and left of the other
		// reports -1. Edges that only touch count as separate.
		if (y1 + h1 <= y2) {
			return -1;
		} else if (x1 + w1 <= x2) {
			return -3;
		} else if (x1 >= x2 + w2) {
			return -4;
		} else if (y1 >= y2 + h2) {
			return -2;
		}
		return -128;
	}

	public static final int[] intersectRect(int x1, int y1, int w1, int h1,
			int x2, int y2, int w2, int h2) {
		// Rectangles that only touch return null, since collisionResult reports them as separate.
		if (collisionResult(x1, y1, w1, h1, x2, y2, w2, h2) != -128) {
			return null;
		}
		// The result is {left, right, top, bottom}, not a width and height; rectangles 0,0,10,10
		// and 5,5,10,10 give {5, 10, 5, 10}.
		int ix1 = x1 < x2 ? x2 : x1;
		int ix2 = x1 + w1 < x2 + w2 ? x1 + w1 : x2 + w2;
		int iy1 = y1 < y2 ? y2 : y1;
		int iy2 = y1 + h1 < y2 + h2 ? y1 + h1 : y2 + h2;
		return new int[] { ix1, ix2, iy1, iy2 };
	}
}
