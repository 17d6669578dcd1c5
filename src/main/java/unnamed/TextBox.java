/*
 * Lays out a string into pages of lines made of text segments and inline images, then draws one
 * page at a time with a typewriter reveal. parse walks the text once, wrapping by measured width
 * and splitting at line-break and image markers, and collects nested Vectors per page; initArrays
 * copies them into parallel arrays indexed by page, line and item. paint draws the page chosen by
 * lineIndex and reveals one more character or image per call. advancePage and skipToEnd switch
 * between the revealing and complete states and move to the next page. Substrings matching ruby
 * tags are redrawn over the base text with their own font and optional color.
 */
package unnamed;

import java.util.Vector;

public class TextBox {
	/**
	 * Text segments per page, line and segment, consumed in order by the kind 1 entries of that
	 * line; a page with no lines keeps a null entry.
	 */
	private String[][][] texts;
	/**
	 * Inline images per page and line, consumed in order by kind 2 entries; a line without images
	 * keeps a null entry.
	 */
	private SpriteImage[][][] glyphs;
	/**
	 * Item order per page and line: 1 draws the next text segment, 2 the next image; paint walks
	 * this array with separate text and image cursors.
	 */
	private byte[][][] kinds;
	private int lineHeight;
	/**
	 * Index of the page currently shown, into the first dimension of texts, glyphs, kinds and the
	 * ruby arrays.
	 */
	private int lineIndex;
	public int marginLeft;
	public int marginTop;
	public final int maxWidth;
	/**
	 * Pixel height of the current page, its line count times lineHeight, capped at the height
	 * given to the constructor.
	 */
	public int visibleCount;
	private int clipX, clipY, clipWidth, clipHeight;
	/**
	 * Number of paint calls since the last state change, used as the count of characters and
	 * images revealed so far.
	 */
	private int charCounter;
	/**
	 * 0 while the page is being revealed, 1 once it is drawn in full.
	 */
	private byte state;
	private boolean clipping = false;
	private final int[] font;
	/**
	 * The ruby arrays are indexed by page, line, segment and match, and hold each tag match's
	 * start and end offsets within its segment, its font and, when colors were given, its color.
	 */
	private int[][][][] rubyStarts;
	private int[][][][] rubyEnds;
	private int[][][][] rubyFonts;
	private int[][][][] rubyColors;
	/**
	 * These Vectors hold parse's output, one element per page; initArrays copies them into the
	 * arrays above.
	 */
	private final Vector pages;
	private final Vector glyphVectors;
	private final Vector kindVectors;
	private Vector rubyVectors;

	/**
	 * Shares every array and Vector of other by reference, so both boxes draw the same laid-out
	 * text; margins, page, clip and state are copied into separate fields, and setState restarts
	 * the reveal counter at zero.
	 */
	public TextBox(TextBox other) {
		this.glyphs = other.glyphs;
		this.texts = other.texts;
		this.kinds = other.kinds;
		this.rubyStarts = other.rubyStarts;
		this.rubyEnds = other.rubyEnds;
		this.rubyFonts = other.rubyFonts;
		this.rubyColors = other.rubyColors;
		this.pages = other.pages;
		this.glyphVectors = other.glyphVectors;
		this.kindVectors = other.kindVectors;
		this.rubyVectors = other.rubyVectors;
		this.marginLeft = other.marginLeft;
		this.marginTop = other.marginTop;
		this.maxWidth = other.maxWidth;
		this.visibleCount = other.visibleCount;
		this.lineIndex = other.lineIndex;
		this.lineHeight = other.lineHeight;
		this.clipping = other.clipping;
		this.font = other.font;
		this.clipX = other.clipX;
		this.clipY = other.clipY;
		this.clipWidth = other.clipWidth;
		this.clipHeight = other.clipHeight;
		setState(other.state);
	}

	/**
	 * Reads text, font, ruby tag list, ruby fonts and ruby colors from items 0 to 4 of the sign
	 * entry, then lays out with '&' as line break and '^' as image marker, as the other
	 * constructor does.
	 */
	public TextBox(byte label, int marginLeft, int marginTop, int width, int height) {
		ParamBlock entry = GameFacade.getSignEntry(label);
		String text = (String) entry.getItem(0);
		int[] font = (int[]) entry.getItem(1);
		String[] rubyTags = GameFacade.splitText((String) entry.getItem(2));
		int[] rubyFonts = (int[]) entry.getItem(3);
		int[] rubyColors = (int[]) entry.getItem(4);
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.maxWidth = width;
		this.font = font;
		pages = new Vector();
		glyphVectors = new Vector();
		kindVectors = new Vector();
		// rubyVectors is created only when tags exist; parse still sets it to null if no tag
		// occurs in the text.
		if (rubyTags != null) {
			rubyVectors = new Vector();
		} else {
			rubyVectors = null;
		}
		parse(text, rubyTags, rubyFonts, rubyColors, height, '&', '^');
		// parse must run first: initArrays sizes its arrays from the Vectors parse fills and uses
		// the lineHeight parse sets.
		initArrays(height, rubyColors);
	}

	public TextBox(String text, int[] font, String[] rubyTags, int[] rubyFonts, int[] rubyColors, int marginLeft, int marginTop, int width, int height) {
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.maxWidth = width;
		this.font = font;
		pages = new Vector();
		glyphVectors = new Vector();
		kindVectors = new Vector();
		if (rubyTags != null) {
			rubyVectors = new Vector();
		} else {
			rubyVectors = null;
		}
		parse(text, rubyTags, rubyFonts, rubyColors, height, '&', '^');
		initArrays(height, rubyColors);
	}

	/**
	 * Converts the nested Vectors into arrays one dimension at a time, leaving null where a page,
	 * line or segment has no entries, then shows page 0 from its start.
	 */
	private void initArrays(int height, int[] rubyColors) {
		texts = new String[pages.size()][][];
		glyphs = new SpriteImage[glyphVectors.size()][][];
		kinds = new byte[kindVectors.size()][][];
		if (rubyVectors != null) {
			rubyStarts = new int[rubyVectors.size()][][][];
			rubyEnds = new int[rubyVectors.size()][][][];
			rubyFonts = new int[rubyVectors.size()][][][];
			if (rubyColors != null) {
				this.rubyColors = new int[rubyVectors.size()][][][];
			}
		}
		for (int i = 0; i < pages.size(); i++) {
			this.texts[i] = null;
			Vector window;
			int n;
			// A page whose Vector is empty keeps a null entry here.
			if ((n = (window = (Vector) this.pages.elementAt(i)).size()) > 0) {
				this.texts[i] = new String[window.size()][];
				int j;
				for (j = 0; j < this.texts[i].length; j++) {
					Vector v;
					this.texts[i][j] = new String[(v = (Vector) window.elementAt(j))
							.size()];
					for (int k = 0; k < this.texts[i][j].length; k++)
						this.texts[i][j][k] = (String) v.elementAt(k);
				}
			}
		}
		for (int k = 0; k < glyphVectors.size(); k++) {
			this.glyphs[k] = null;
			Vector window;
			int n;
			if ((n = (window = (Vector) this.glyphVectors.elementAt(k)).size()) > 0) {
				this.glyphs[k] = new SpriteImage[window.size()][];
				int i;
				for (i = 0; i < this.glyphs[k].length; i++) {
					int j;
					Vector v;
					if ((j = (v = (Vector) window.elementAt(i)).size()) > 0) {
						this.glyphs[k][i] = new SpriteImage[v.size()];
						for (int m = 0; m < this.glyphs[k][i].length; m++)
							this.glyphs[k][i][m] = (SpriteImage) v.elementAt(m);
					}
				}
			}
		}
		for (int k = 0; k < kindVectors.size(); k++) {
			this.kinds[k] = null;
			Vector window;
			int n;
			if ((n = (window = (Vector) this.kindVectors.elementAt(k)).size()) > 0) {
				this.kinds[k] = new byte[window.size()][];
				int i;
				for (i = 0; i < this.kinds[k].length; i++) {
					int j;
					Vector v;
					if ((j = (v = (Vector) window.elementAt(i)).size()) > 0) {
						this.kinds[k][i] = new byte[v.size()];
						for (int m = 0; m < this.kinds[k][i].length; m++)
							this.kinds[k][i][m] = ((Byte) v.elementAt(m))
									.byteValue();
					}
				}
			}
		}
		if (rubyVectors != null) {
			for (int k = 0; k < rubyVectors.size(); k++) {
				this.rubyStarts[k] = null;
				this.rubyEnds[k] = null;
				this.rubyFonts[k] = null;
				if (rubyColors != null)
					this.rubyColors[k] = null;
				Vector window;
				if ((window = (Vector) this.rubyVectors.elementAt(k)).size() > 0) {
					this.rubyStarts[k] = new int[window.size()][][];
					this.rubyEnds[k] = new int[window.size()][][];
					this.rubyFonts[k] = new int[window.size()][][];
					if (rubyColors != null)
						this.rubyColors[k] = new int[window.size()][][];
					int i;
					for (i = 0; i < window.size(); i++) {
						this.rubyStarts[k][i] = null;
						this.rubyEnds[k][i] = null;
						this.rubyFonts[k][i] = null;
						if (rubyColors != null)
							this.rubyColors[k][i] = null;
						Vector v;
						if ((v = (Vector) window.elementAt(i)).size() > 0) {
							this.rubyStarts[k][i] = new int[v.size()][];
							this.rubyEnds[k][i] = new int[v.size()][];
							this.rubyFonts[k][i] = new int[v.size()][];
							if (rubyColors != null)
								this.rubyColors[k][i] = new int[v.size()][];
							for (int j = 0; j < v.size(); j++) {
								this.rubyStarts[k][i][j] = null;
								this.rubyEnds[k][i][j] = null;
								this.rubyFonts[k][i][j] = null;
								if (rubyColors != null)
									this.rubyColors[k][i][j] = null;
								Vector w;
								if ((w = (Vector) v.elementAt(j)).size() > 0) {
									this.rubyStarts[k][i][j] = new int[w
											.size()];
									this.rubyEnds[k][i][j] = new int[w.size()];
									this.rubyFonts[k][i][j] = new int[w.size()];
									if (rubyColors != null)
										this.rubyColors[k][i][j] = new int[w
												.size()];
									for (int m = 0; m < this.rubyStarts[k][i][j].length; m++) {
										// Each entry is an int[] built by parse: start, end and
										// font, plus color when colors were given.
										int[] ruby = (int[]) w.elementAt(m);
										this.rubyStarts[k][i][j][m] = ruby[0];
										this.rubyEnds[k][i][j][m] = ruby[1];
										this.rubyFonts[k][i][j][m] = ruby[2];
										if (rubyColors != null)
											this.rubyColors[k][i][j][m] = ruby[3];
									}
								}
							}
						}
					}
				}
			}
		}
		this.charCounter = 0;
		this.lineIndex = 0;
		int value;
		// Example: 3 lines with lineHeight 20 and a height of 50 give 60, capped to 50.
		if ((value = this.kinds[this.lineIndex].length * this.lineHeight) > height)
			value = height;
		this.visibleCount = value;
	}

	/**
	 * Counts the lines of the current page from the Vector form, which has the same length as
	 * kinds[lineIndex].
	 */
	public final int getLineCount() {
		return ((Vector) this.kindVectors.elementAt(this.lineIndex)).size();
	}

	/**
	 * The rectangle is relative to the box; paint adds the scroll offset to it and also uses clipY
	 * and clipHeight to skip rows outside it.
	 */
	public final void setClip(int x, int y, int width, int height) {
		this.clipX = x;
		this.clipY = y;
		this.clipWidth = width;
		this.clipHeight = height;
		this.clipping = true;
	}

	/**
	 * Every state change restarts the reveal counter.
	 */
	private void setState(byte val) {
		this.charCounter = 0;
		this.state = val;
	}

	/**
	 * The first call while revealing shows the page in full; the next call moves to the following
	 * page and starts revealing it. Returns true only when the complete page is the last one,
	 * leaving lineIndex unchanged.
	 */
	public final boolean advancePage() {
		if (this.lineIndex < this.kinds.length) {
			if (this.state == 0) {
				setState((byte) 1);
			} else {
				if (this.lineIndex >= this.kinds.length - 1)
					return true;
				this.lineIndex++;
				setState((byte) 0);
			}
		}
		return false;
	}

	/**
	 * Makes the next paint draw the current page in full without changing page.
	 */
	public final void skipToEnd() {
		setState((byte) 1);
	}

	/**
	 * Draws the current page at (x, y) plus margins and scroll. Each call raises charCounter by
	 * one, and while state is 0 drawing stops partway through the item that reaches that count, so
	 * one more character or image appears per call.
	 */
	public final void paint(int x, int y, int scrollX, int scrollY) {
		this.charCounter++;
		int speed = this.charCounter / 1;
		// counter holds the characters already drawn on this page, each image counting as one.
		int counter = 0;
		if (this.clipping) {
			GameFacade.setClip(this.clipX + scrollX, this.clipY + scrollY, this.clipWidth,
					this.clipHeight);
		}
		// Per line, the text and glyph cursors pick the next segment or image as kinds is walked,
		// and offsetX places each item after the widths of the previous ones.
		for (int i = 0; i < this.kinds[this.lineIndex].length; i++) {
			int text = 0;
			int glyph = 0;
			int offsetX = 0;
			for (int j = 0; j < this.kinds[this.lineIndex][i].length; j++) {
				int lineX = this.marginLeft + offsetX + scrollX + x;
				switch (this.kinds[this.lineIndex][i][j]) {
				case 1: {
					int lineY = i * this.lineHeight
							+ (this.lineHeight
									- GameFacade.getTextHeight()) / 2
							+ this.marginTop + scrollY + y;
					// while typing, draw only the part revealed so far and stop
					if (this.state != 1
							&& counter
									+ this.texts[this.lineIndex][i][text]
											.length() >= speed) {
						// Example: speed 5, counter 0 and segment "Hello world" draw "Hello" and
						// return; when counter plus length equals speed the whole segment is drawn
						// and later items wait for the next call.
						String val = this.texts[this.lineIndex][i][text]
								.substring(0, speed - counter);
						GameFacade.drawTextLines(this.font, val, lineX, lineY);
						if (this.rubyVectors != null
								&& this.rubyStarts[this.lineIndex][i][text] != null) {
							for (int k = 0; k < this.rubyStarts[this.lineIndex][i][text].length; k++) {
								int rubyStart = this.rubyStarts[this.lineIndex][i][text][k];
								int rubyEnd = this.rubyEnds[this.lineIndex][i][text][k];
								// Only tag matches starting inside the revealed prefix are drawn,
								// with their end cut to its length; each is placed by measuring
								// the segment text before it.
								if (rubyStart < val.length()) {
									if (rubyEnd > val.length())
										rubyEnd = val.length();
									if (this.rubyColors == null) {
										GameFacade
												.drawText(
														this.rubyFonts[this.lineIndex][i][text][k],
														val
																.substring(
																		rubyStart,
																		rubyEnd),
														lineX
																+ GameFacade
																		.measureText(val
																				.substring(
																						0,
																						rubyStart)),
														lineY);
									} else {
										GameFacade
												.drawShadowText(
														this.rubyFonts[this.lineIndex][i][text][k],
														this.rubyColors[this.lineIndex][i][text][k],
														val
																.substring(
																		rubyStart,
																		rubyEnd),
														lineX
																+ GameFacade
																		.measureText(val
																				.substring(
																						0,
																						rubyStart)),
														lineY);
									}
								}
							}
						}
						if (this.clipping) {
							GameFacade.resetClip();
						}
						return;
					}
					// A fully revealed segment is drawn only if its row overlaps the band given by
					// clipY and clipHeight; counter and offsetX advance either way.
					if (lineY >= this.clipY - GameFacade.getTextHeight()
							&& lineY <= this.clipY + this.clipHeight) {
						GameFacade.drawTextLines(this.font,
								this.texts[this.lineIndex][i][text], lineX, lineY);
						if (this.rubyVectors != null
								&& this.rubyStarts[this.lineIndex][i][text] != null) {
							for (int k = 0; k < this.rubyStarts[this.lineIndex][i][text].length; k++) {
								String line = this.texts[this.lineIndex][i][text];
								int rubyStart = this.rubyStarts[this.lineIndex][i][text][k];
								int rubyEnd = this.rubyEnds[this.lineIndex][i][text][k];
								// Without colors the matched text is redrawn with its own font;
								// with colors drawShadowText also gets the tag's color.
								if (this.rubyColors == null) {
									GameFacade
											.drawText(
													this.rubyFonts[this.lineIndex][i][text][k],
													line.substring(rubyStart,
															rubyEnd),
													lineX
															+ GameFacade
																	.measureText(line
																			.substring(
																					0,
																					rubyStart)),
													lineY);
								} else {
									GameFacade
											.drawShadowText(
													this.rubyFonts[this.lineIndex][i][text][k],
													this.rubyColors[this.lineIndex][i][text][k],
													line.substring(rubyStart,
															rubyEnd),
													lineX
															+ GameFacade
																	.measureText(line
																			.substring(
																					0,
																					rubyStart)),
													lineY);
								}
							}
						}
					}
					counter += this.texts[this.lineIndex][i][text].length();
					offsetX += GameFacade.measureText(this.texts[this.lineIndex][i][text]);
					text++;
					break;
				}
				case 2: {
					int glyphY = i
							* this.lineHeight
							+ (this.lineHeight - this.glyphs[this.lineIndex][i][glyph].frameHeight)
							/ 2 + this.marginTop + scrollY + y;
					// An image counts as one reveal step.
					if (this.state != 1 && counter + 1 >= speed) {
						GameFacade.drawCanvas(
								this.glyphs[this.lineIndex][i][glyph], lineX,
								glyphY);
						if (this.clipping) {
							GameFacade.resetClip();
						}
						return;
					}
					// Images outside the clip band are skipped but still take up width.
					if (glyphY + this.glyphs[this.lineIndex][i][glyph].frameHeight >= this.clipY
							&& glyphY < this.clipY + this.clipHeight) {
						GameFacade.drawCanvas(
								this.glyphs[this.lineIndex][i][glyph], lineX, glyphY);
					}
					counter++;
					offsetX += this.glyphs[this.lineIndex][i][glyph].frameWidth;
					glyph++;
					break;
				}
				default:
					break;
				}
			}
		}
		if (this.clipping) {
			GameFacade.resetClip();
		}
		// When a call reaches the end of the page with charCounter at or past the total count, the
		// page is marked as fully shown.
		if (this.state == 0 && speed >= counter)
			setState((byte) 1);
	}

	// Splits the text into pages of lines; prefixops breaks a line, text between two
	// prefixrb marks names an inline image.
	public final void parse(String text, String[] rubyspl, int[] rubyfonts,
			int[] rubycolors, int hght, char prefixops, char prefixrb) {
		// Each name between '^' markers is loaded so lineHeight becomes the larger of the font
		// height and the tallest image; this pass splits on '^' itself rather than on prefixrb.
		String[] glyphspl = GameFacade.splitBetweenChars(text, '^');
		this.lineHeight = GameFacade.getTextHeight();
		if (glyphspl != null) {
			for (int i = 0; i < glyphspl.length; i++) {
				int l;
				if (this.lineHeight < (l = GameFacade.loadImageScaled(
						glyphspl[i], 1, 1).frameHeight))
					this.lineHeight = l;
			}
		}
		// Finds every occurrence of each tag in the whole text and records its start, the end just
		// after it, the tag's font and, if colors were given, its color in these four parallel
		// Vectors.
		Vector rstarts = new Vector();
		Vector rends = new Vector();
		Vector rubyfs = new Vector();
		Vector rubycs = new Vector();
		if (rubyspl != null) {
			for (int i = 0; i < rubyspl.length; i++) {
				int rubystart = 0;
				int rubyend;
				while (rubystart >= 0
						&& (rubyend = text.indexOf(rubyspl[i], rubystart)) >= 0) {
					rubystart = rubyend;
					rstarts.addElement(new Integer(rubystart));
					rubystart += rubyspl[i].length();
					rends.addElement(new Integer(rubystart));
					rubyfs.addElement(new Integer(rubyfonts[i]));
					if (rubycolors != null) {
						rubycs.addElement(new Integer(rubycolors[i]));
					} else {
						rubycs = null;
					}
				}
			}
		}
		// With no match anywhere, ruby handling is turned off for this box, so initArrays and
		// paint skip it.
		if (rstarts.size() < 1)
			this.rubyVectors = null;
		int[] rstartsarr = null;
		int[] rendsarr = null;
		int[] rubyfsarr = null;
		int[] rubycsarr = null;
		if (rstarts.size() > 0) {
			rstartsarr = new int[rstarts.size()];
			rendsarr = new int[rstarts.size()];
			rubyfsarr = new int[rstarts.size()];
			if (rubycolors != null)
				rubycsarr = new int[rstarts.size()];
			for (int i = 0; i < rstartsarr.length; i++) {
				rstartsarr[i] = ((Integer) rstarts.elementAt(i)).intValue();
				rendsarr[i] = ((Integer) rends.elementAt(i)).intValue();
				rubyfsarr[i] = ((Integer) rubyfs.elementAt(i)).intValue();
				if (rubycolors != null)
					rubycsarr[i] = ((Integer) rubycs.elementAt(i)).intValue();
			}
		}
		Vector page_text = new Vector();
		Vector page_glyphs = new Vector();
		Vector page_kinds = new Vector();
		Vector page_ruby = new Vector();
		int linestart = 0;
		Vector line_text = new Vector();
		Vector line_glyphs = new Vector();
		Vector line_kinds = new Vector();
		Vector line_ruby = new Vector();
		Vector segment_ruby = new Vector();
		int line_w = 0;
		// i is the exclusive end of the text segment that starts at linestart; line_w is the width
		// already used on the line by earlier segments and images.
		for (int i = 1; i < text.length() + 1; i++) {
			// Wrap: text up to i overflows maxWidth, so the line takes text up to i-1 and the next
			// line starts with the character that did not fit. Example: with maxWidth 100 and 15
			// px per character, "abcdefg" overflows at i=7, giving "abcdef" and a new line from
			// "g".
			if (line_w
					+ GameFacade.getSubstringWidth(text, linestart, i
							- linestart) > this.maxWidth) {
				line_w = 0;
				if (rstartsarr != null) {
					for (int k = 0; k < rstartsarr.length; k++) {
						// Each tag match overlapping the segment is clipped to it and stored
						// relative to linestart.
						if (linestart < rendsarr[k] && i >= rstartsarr[k]) {
							int rubystart = (linestart > rstartsarr[k]) ? linestart
									: rstartsarr[k];
							int rubyend = (i - 1 < rendsarr[k]) ? (i - 1)
									: rendsarr[k];
							// Matches with no character before i-1 left in this segment are
							// dropped.
							if (i - 1 - rubystart > 0) {
								if (rubycolors == null) {
									segment_ruby
											.addElement(new int[] {
													rubystart - linestart,
													rubyend - linestart,
													rubyfsarr[k] });
								} else {
									segment_ruby.addElement(new int[] {
											rubystart - linestart,
											rubyend - linestart, rubyfsarr[k],
											rubycsarr[k] });
								}
							}
						}
					}
					line_ruby.addElement(segment_ruby);
					page_ruby.addElement(line_ruby);
					segment_ruby = new Vector();
				}
				line_text.addElement(text.substring(linestart, i - 1));
				line_kinds.addElement(new Byte((byte) 1));
				page_text.addElement(line_text);
				page_glyphs.addElement(line_glyphs);
				page_kinds.addElement(line_kinds);
				line_text = new Vector();
				line_glyphs = new Vector();
				line_kinds = new Vector();
				line_ruby = new Vector();
				// Page break: the page closes when one more line would not fit. Example:
				// lineHeight 20 and height 50 close a page after 2 lines, since 20 * 3 = 60 > 50.
				if ((this.lineHeight * (page_kinds.size() + 1)) > hght) {
					this.pages.addElement(page_text);
					this.glyphVectors.addElement(page_glyphs);
					this.kindVectors.addElement(page_kinds);
					page_text = new Vector();
					page_glyphs = new Vector();
					page_kinds = new Vector();
					if (rstartsarr != null) {
						this.rubyVectors.addElement(page_ruby);
						page_ruby = new Vector();
					}
				}
				linestart = i - 1;
			}
			// Line-break marker: the text before it ends the line and linestart moves past it, so
			// the marker itself is never drawn.
			if (text.charAt(i - 1) == prefixops) {
				line_w = 0;
				if (rstartsarr != null) {
					for (int k = 0; k < rstartsarr.length; k++) {
						if (linestart < rendsarr[k] && i >= rstartsarr[k]) {
							int rubystart = (linestart > rstartsarr[k]) ? linestart
									: rstartsarr[k];
							int rubyend = (i - 1 < rendsarr[k]) ? (i - 1)
									: rendsarr[k];
							if (i - 1 - rubystart > 0) {
								if (rubycolors == null) {
									segment_ruby
											.addElement(new int[] {
													rubystart - linestart,
													rubyend - linestart,
													rubyfsarr[k] });
								} else {
									segment_ruby.addElement(new int[] {
											rubystart - linestart,
											rubyend - linestart, rubyfsarr[k],
											rubycsarr[k] });
								}
							}
						}
					}
					line_ruby.addElement(segment_ruby);
					page_ruby.addElement(line_ruby);
				}
				line_text.addElement(text.substring(linestart, i - 1));
				line_kinds.addElement(new Byte((byte) 1));
				page_text.addElement(line_text);
				page_glyphs.addElement(line_glyphs);
				page_kinds.addElement(line_kinds);
				if ((this.lineHeight * (page_kinds.size() + 1)) > hght) {
					this.pages.addElement(page_text);
					this.glyphVectors.addElement(page_glyphs);
					this.kindVectors.addElement(page_kinds);
					page_text = new Vector();
					page_glyphs = new Vector();
					page_kinds = new Vector();
					if (rstartsarr != null) {
						this.rubyVectors.addElement(page_ruby);
						page_ruby = new Vector();
					}
				}
				line_text = new Vector();
				line_glyphs = new Vector();
				line_kinds = new Vector();
				line_ruby = new Vector();
				segment_ruby = new Vector();
				linestart = i;
			} else if (text.charAt(i - 1) == prefixrb) {
				// nospace is set when the segment starts with the marker itself, so no preceding
				// text segment is emitted and the name begins just after it.
				boolean nospace = (text.charAt(linestart) == prefixrb);
				if (linestart < i - 1 && !nospace) {
					String thatsit = text.substring(linestart, i - 1);
					line_w += GameFacade.measureText(thatsit);
					if (rstartsarr != null) {
						for (int k = 0; k < rstartsarr.length; k++) {
							if (linestart < rendsarr[k] && i >= rstartsarr[k]) {
								int rubystart = (linestart > rstartsarr[k]) ? linestart
										: rstartsarr[k];
								int rubyend = (i - 1 < rendsarr[k]) ? (i - 1)
										: rendsarr[k];
								if (i - 1 - rubystart > 0) {
									if (rubycolors == null) {
										segment_ruby
												.addElement(new int[] {
														rubystart - linestart,
														rubyend - linestart,
														rubyfsarr[k] });
									} else {
										segment_ruby.addElement(new int[] {
												rubystart - linestart,
												rubyend - linestart,
												rubyfsarr[k], rubycsarr[k] });
									}
								}
							}
						}
					}
					line_text.addElement(thatsit);
					line_kinds.addElement(new Byte((byte) 1));
					line_ruby.addElement(segment_ruby);
					segment_ruby = new Vector();
				}
				int glyphStart = i;
				if (nospace)
					glyphStart = linestart + 1;
				int start = glyphStart;
				// Only the first closing marker after the name start is used; the loop breaks
				// there.
				for (int j = glyphStart; j < text.length(); j++) {
					if (text.charAt(j) != prefixrb)
						continue;
					String str;
					SpriteImage glyph;
					short w;
					// The image joins the line if it fits; otherwise the line, and the page if
					// full, is closed and the image opens a new line.
					if (line_w
							+ (w = (glyph = GameFacade.loadImageScaled(
									str = text.substring(glyphStart, j), 1, 1)).frameWidth) <= this.maxWidth) {
						line_w += w;
						line_glyphs.addElement(glyph);
						line_kinds.addElement(new Byte((byte) 2));
					} else {
						// The new line's used width starts at the image's width.
						line_w = w;
						page_text.addElement(line_text);
						page_glyphs.addElement(line_glyphs);
						page_kinds.addElement(line_kinds);
						if (rstartsarr != null)
							page_ruby.addElement(line_ruby);
						if ((this.lineHeight * (page_kinds.size() + 1)) > hght) {
							this.pages.addElement(page_text);
							this.glyphVectors.addElement(page_glyphs);
							this.kindVectors.addElement(page_kinds);
							page_text = new Vector();
							page_glyphs = new Vector();
							page_kinds = new Vector();
							if (rstartsarr != null) {
								this.rubyVectors.addElement(page_ruby);
								page_ruby = new Vector();
							}
						}
						line_text = new Vector();
						line_glyphs = new Vector();
						line_kinds = new Vector();
						line_ruby = new Vector();
						segment_ruby = new Vector();
						line_glyphs.addElement(glyph);
						line_kinds.addElement(new Byte((byte) 2));
					}
					start = j + 1;
					break;
				}
				linestart = start;
				// Jumping i to start skips the glyph name. If no closing marker is found, start
				// stays just past the opening marker and the rest is parsed as text.
				i = start;
			}
			// Until the last character the loop goes on; at i equal to the length the rest of the
			// text is flushed as the last segment and the last page is stored. An image closed at
			// the very end leaves an empty final segment.
			if (i != text.length())
				continue;
			line_text.addElement(text.substring(linestart, i));
			line_kinds.addElement(new Byte((byte) 1));
			if (rstartsarr != null) {
				for (int k = 0; k < rstartsarr.length; k++) {
					if (linestart < rendsarr[k] && i >= rstartsarr[k]) {
						int rubystart = (linestart > rstartsarr[k]) ? linestart
								: rstartsarr[k];
						// Here the segment ends at i itself, so a match end is clipped to i rather
						// than i-1.
						int rubyend = (i < rendsarr[k]) ? i : rendsarr[k];
						if (i - rubystart > 0) {
							if (rubycolors == null) {
								segment_ruby.addElement(new int[] {
										rubystart - linestart,
										rubyend - linestart, rubyfsarr[k] });
							} else {
								segment_ruby.addElement(new int[] {
										rubystart - linestart,
										rubyend - linestart, rubyfsarr[k],
										rubycsarr[k] });
							}

						}
					}
				}
				line_ruby.addElement(segment_ruby);
				page_ruby.addElement(line_ruby);
			}
			page_text.addElement(line_text);
			page_glyphs.addElement(line_glyphs);
			page_kinds.addElement(line_kinds);
			this.pages.addElement(page_text);
			this.glyphVectors.addElement(page_glyphs);
			this.kindVectors.addElement(page_kinds);
			if (rstartsarr != null)
				this.rubyVectors.addElement(page_ruby);
			page_text = new Vector();
			page_glyphs = new Vector();
			page_kinds = new Vector();
			page_ruby = new Vector();
			break;
		}
		// Empty text never reaches the flush, so one page with one empty line is added to keep
		// kindVectors.elementAt(0) valid.
		if (this.kindVectors.size() < 1) {
			line_text.addElement(text);
			line_kinds.addElement(new Byte((byte) 1));
			page_text.addElement(line_text);
			page_glyphs.addElement(line_glyphs);
			page_kinds.addElement(line_kinds);
			this.pages.addElement(page_text);
			this.glyphVectors.addElement(page_glyphs);
			this.kindVectors.addElement(page_kinds);
			if (rstartsarr != null)
				this.rubyVectors.addElement(page_ruby);
		}
	}
}
