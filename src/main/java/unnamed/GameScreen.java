package unnamed;

import base.entrance.MagicWorldMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The engine behind GameFacade: owns the canvas and the 240 by 320 back buffer, draws into it,
 * measures text and loads images, sprites and data tables.
 */
public class GameScreen {

	public SpriteImage screenImage;

	private SpriteImage snapshot;

	private MagicWorldMIDlet midlet;

	private GameCanvas canvas;

	private Graphics g;

	private Font font;

	private Random random;

	private Hashtable images;

	private Hashtable sprites;

	private Hashtable tables;

	public GameScreen(MagicWorldMIDlet m) {
		midlet = m;
		// The back buffer; everything below draws into it through g, and resetClip assumes the
		// same 240 by 320 size.
		screenImage = new SpriteImage(240, 320);
		g = screenImage.image.getGraphics();
		font = Font.getDefaultFont();
		g.setFont(font);
		random = new Random();
		images = new Hashtable();
		sprites = new Hashtable();
		tables = new Hashtable();
		canvas = new GameCanvas();
		Display.getDisplay(m).setCurrent(canvas);
	}

	public final void pushScene(UnitManager[] scene) {
		canvas.pushScene(scene);
	}

	public final void setScene(UnitManager[] scene) {
		canvas.setScene(scene);
	}

	public final void pushNextScene(UnitManager[] scene) {
		canvas.pushNextScene(scene);
	}

	public final boolean popScene() {
		return canvas.popScene();
	}

	public final void disposeScenes() {
		canvas.disposeScenes();
	}

	public final byte getSceneState() {
		return canvas.screenState;
	}

	public final void setSceneState(byte state) {
		canvas.screenState = state;
	}

	/**
	 * Switches the canvas to the loading screen for map t.
	 */
	public final void loadMap(short[] t) {
		canvas.settings = t;
		canvas.setScreenMode((byte) 1);
	}

	public final void finishLoading() {
		canvas.setScreenMode((byte) 0);
	}

	public final void repaintScreen() {
		canvas.repaint();
		// serviceRepaints waits for the pending paint, so this returns only after the frame has
		// been painted.
		canvas.serviceRepaints();
	}

	public final void exitGame() {
		GameFacade.stopSound();
		midlet.quit();
	}

	public final void createSnapshot() {
		// Must run before takeSnapshot or drawSnapshot, which use snapshot without a null check;
		// each call starts a new blank image.
		snapshot = new SpriteImage(240, 320);
	}

	/**
	 * Redraws the current scene and keeps a copy of it for drawSnapshot.
	 */
	public final void takeSnapshot() {
		// Refresh first, so the copy holds the current scene and not the last painted frame.
		canvas.refreshScene();
		snapshot.image.getGraphics().drawImage(screenImage.image, 0, 0,
				Graphics.TOP | Graphics.LEFT);
	}

	public final void drawSnapshot() {
		g.drawImage(snapshot.image, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public final void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public final void resetClip() {
		g.setClip(0, 0, 240, 320);
	}

	public final void setColor(int color) {
		g.setColor(color);
	}

	public final void fillRectangle(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public final void drawRectangle(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	/**
	 * Fills the area with an ARGB colour, so the alpha byte blends it over what is drawn. The row
	 * goes through an image: MicroEmulator's drawRGB copies the pixels without blending.
	 */
	public final void fillRgbRows(int argb, int x, int y, int w, int h) {
		// createRGBImage rejects a zero or negative width; a height below 1 just draws nothing.
		if (w < 1) {
			return;
		}
		int[] row = new int[w];
		for (int i = 0; i < w; i++) {
			row[i] = argb;
		}
		// One 1-pixel row image drawn h times, e.g. w 240 and h 320 give 240 ints and 320 draws.
		Image line = Image.createRGBImage(row, w, 1, true);
		for (int j = 0; j < h; j++) {
			g.drawImage(line, x, y + j, Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void drawRegionImage(SpriteImage img, int sx, int sy, int sw,
			int sh, int transform, int x, int y) {
		g.drawRegion(img.image, sx, sy, sw, sh, transform, x, y,
				Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws frame number frame of the image's grid, counted row by row.
	 */
	public final void drawClip(SpriteImage img, int frame, int x, int y,
			int transform) {
		// Example: cols 4, frame 6 gives column 2, row 1, so the source corner is (2 * frameWidth,
		// frameHeight).
		drawRegionImage(img, (frame % img.cols) * img.frameWidth,
				(frame / img.cols) * img.frameHeight, img.frameWidth,
				img.frameHeight, transform, x, y);
	}

	public final void drawSprite(Sprite sprite, int x, int y) {
		sprite.paint(g, x, y);
	}

	public final void drawColoredText(int color, String text, int x, int y) {
		g.setColor(color);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws the text in color over a copy in shadowColor one pixel down and right.
	 */
	public final void drawShadowText(int color, int shadowColor, String text,
			int x, int y) {
		// Shadow first so the main text lands on top; the graphics colour is left at color.
		drawColoredText(shadowColor, text, x + 1, y + 1);
		drawColoredText(color, text, x, y);
	}

	public final int getTextWidth(String text) {
		return font.stringWidth(text);
	}

	public final int getFontHeight() {
		return font.getHeight();
	}

	public final int getSubstringWidth(String text, int start, int len) {
		return font.substringWidth(text, start, len);
	}

	/**
	 * Every piece is kept, so two separators in a row give an empty string.
	 */
	public final String[] splitByChar(String text, char c) {
		Vector parts = new Vector();
		int start = 0;
		// Example with ',': "a,,b" gives {"a", "", "b"}, "a," ends with "", and empty text gives
		// {""}.
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == c) {
				parts.addElement(text.substring(start, i));
				start = i + 1;
			}
		}
		parts.addElement(text.substring(start));
		return toArray(parts);
	}

	/**
	 * Returns the names enclosed by pairs of c, for example "a^img^b" gives {"img"}, or null when
	 * there is none.
	 */
	public final String[] splitBetweenChars(String text, char c) {
		Vector parts = new Vector();
		int open = -1;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) != c) {
				continue;
			}
			// An unmatched last c is dropped: "a^b" gives null and "^^" gives {""}.
			if (open < 0) {
				open = i;
			} else {
				parts.addElement(text.substring(open + 1, i));
				open = -1;
			}
		}
		if (parts.size() < 1) {
			return null;
		}
		return toArray(parts);
	}

	/**
	 * Breaks the text into lines no wider than width, and at every '&', the way TextBox does.
	 */
	public final String[] wrapText(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			// The '&' itself is dropped; a trailing '&' or empty text adds no empty line.
			if (text.charAt(i) == '&') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
			} else if (i > start && font.substringWidth(text, start, i + 1 - start) > width) {
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		if (start < text.length()) {
			lines.addElement(text.substring(start));
		}
		return toArray(lines);
	}

	private String[] toArray(Vector parts) {
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	public final void clearCaches() {
		images.clear();
		sprites.clear();
		tables.clear();
	}

	/**
	 * Loads /image/name.png split into rows by cols frames; images are shared while cached.
	 */
	public final SpriteImage loadImage(String name, int rows, int cols) {
		// rows and cols are part of the key, so one file split two ways is cached twice, e.g.
		// "hero/2/4".
		String key = new StringBuffer(name).append('/').append(rows).append('/')
				.append(cols).toString();
		SpriteImage image = (SpriteImage) images.get(key);
		if (image == null) {
			image = new SpriteImage(name, rows, cols, false);
			images.put(key, image);
		}
		return image;
	}

	/**
	 * Each call returns its own Sprite, copied from a cached one, so callers can set different
	 * sequences on sprites of the same name.
	 */
	public final Sprite loadSprite(String name) {
		Sprite prototype = (Sprite) sprites.get(name);
		if (prototype == null) {
			prototype = new Sprite(new SpriteImage(name, 1, 1, true).image, name);
			sprites.put(name, prototype);
		}
		return new Sprite(prototype);
	}

	/**
	 * Reads /data/name.txt, or returns null when there is no such file. Each line is a type letter,
	 * a space and the value: b byte, s short, i int, t string (rest of the line), B S I arrays of
	 * them separated by spaces, n null, { opens a nested block and } closes it. Blank lines and
	 * lines starting with # are skipped.
	 */
	public final ParamBlock loadTable(String name) {
		// A missing file is not cached, so every call looks it up again.
		ParamBlock table = (ParamBlock) tables.get(name);
		if (table != null) {
			return table;
		}
		InputStream is = GameScreen.class.getResourceAsStream("/data/" + name + ".txt");
		if (is == null) {
			return null;
		}
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int n;
			while ((n = is.read(chunk)) > 0) {
				buffer.write(chunk, 0, n);
			}
			is.close();
			String[] lines = splitByChar(new String(buffer.toByteArray(), "UTF-8"), '\n');
			// pos is a one-element array so nested blocks advance the same line cursor.
			table = parseBlock(lines, new int[1]);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		tables.put(name, table);
		return table;
	}

	/**
	 * Reads items from lines[pos[0]] on until a closing } or the end. shortValues gets one entry
	 * per item, the item's type letter.
	 */
	private ParamBlock parseBlock(String[] lines, int[] pos) {
		ParamBlock block = new ParamBlock();
		StringBuffer types = new StringBuffer();
		while (pos[0] < lines.length) {
			String line = lines[pos[0]++];
			int k = 0;
			// Skips leading whitespace and the byte order mark, which the UTF-8 decode keeps at
			// the start of the first line.
			while (k < line.length() && (line.charAt(k) <= ' ' || line.charAt(k) == '\uFEFF')) {
				k++;
			}
			if (k == line.length() || line.charAt(k) == '#') {
				continue;
			}
			char type = line.charAt(k);
			if (type == '}') {
				// Ends this block; at the top level it ends the table, and later lines are
				// ignored.
				break;
			}
			// The value starts after the letter and one separator: "t hello" gives "hello", a bare
			// "n" gives "".
			String value = line.length() > k + 2 ? line.substring(k + 2) : "";
			if (value.endsWith("\r")) {
				value = value.substring(0, value.length() - 1);
			}
			// Unknown letters, n among them, add a null item but still record their letter, so
			// indexes follow the item lines.
			Object item = null;
			switch (type) {
			case 'b':
				item = new Byte(Byte.parseByte(value.trim()));
				break;
			case 's':
				item = new Short(Short.parseShort(value.trim()));
				break;
			case 'i':
				item = new Integer(Integer.parseInt(value.trim()));
				break;
			case 't':
				item = value;
				break;
			case 'B':
			case 'S':
			case 'I':
				item = parseArray(type, value);
				break;
			case '{':
				item = parseBlock(lines, pos);
				break;
			}
			block.items.addElement(item);
			types.append(type);
		}
		block.shortValues = new short[types.length()];
		for (int i = 0; i < block.shortValues.length; i++) {
			block.shortValues[i] = (short) types.charAt(i);
		}
		return block;
	}

	private Object parseArray(char type, String value) {
		Vector parts = new Vector();
		int start = 0;
		for (int i = 0; i <= value.length(); i++) {
			// The end acts as a last separator and repeated spaces add no part: "1  2" gives two
			// values, "" a zero-length array.
			if (i == value.length() || value.charAt(i) == ' ') {
				if (i > start) {
					parts.addElement(value.substring(start, i).trim());
				}
				start = i + 1;
			}
		}
		int n = parts.size();
		if (type == 'B') {
			byte[] array = new byte[n];
			for (int i = 0; i < n; i++) {
				array[i] = Byte.parseByte((String) parts.elementAt(i));
			}
			return array;
		}
		if (type == 'S') {
			short[] array = new short[n];
			for (int i = 0; i < n; i++) {
				array[i] = Short.parseShort((String) parts.elementAt(i));
			}
			return array;
		}
		int[] array = new int[n];
		for (int i = 0; i < n; i++) {
			array[i] = Integer.parseInt((String) parts.elementAt(i));
		}
		return array;
	}

	public final void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	public final void logMessage(String message) {
		System.out.println(message);
	}

	public final long getTimeMillis() {
		return System.currentTimeMillis();
	}

	public final int absValue(int value) {
		return Math.abs(value);
	}

	/**
	 * A number from lo up to but not including hi; lo itself when the range is empty.
	 */
	public final int randomRange(int lo, int hi) {
		// Example: (3, 7) gives 3 to 6; hi - lo must fit in an int for nextInt.
		if (hi <= lo) {
			return lo;
		}
		return lo + random.nextInt(hi - lo);
	}
}
