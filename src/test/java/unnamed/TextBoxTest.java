package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** How a TextBox lays out texts that have no line and that leave a glyph marker open. */
public class TextBoxTest {

	static String[][][] layout(String text) throws Exception {
		// texts[0][0] holds the lines of the first text.
		return (String[][][]) Game.read(new TextBox(text, new int[] { 0xffffff, 0 }, null, null, null, 0, 0, 200, 100), "texts");
	}

	/**
	 * The timeout turns a hang in layout into a failure.
	 */
	@Test(timeout = 30000)
	public void anEmptyTextGivesOneEmptyLineAndAnOpenGlyphMarkerLeavesTheRestAsText() throws Exception {
		Game.boot();
		assertArrayEquals(new String[] { "" }, layout("")[0][0]);
		// An unclosed '^' leaves the rest as text: "a^b" gives the lines "a" and "b".
		assertArrayEquals(new String[] { "a", "b" }, layout("a^b")[0][0]);
	}
}
