/*
 * Loads an animated sprite from a binary resource and draws it with MIDP Graphics.drawRegion.
 * Loading parses three tables in order: a region table (skipped in multi-image mode), frame rows
 * holding drawn entries plus extra records, and sequence rows listing frame numbers with a
 * transform. It then derives pixel and GameFacade.toFixed tables for frame bounds and per-frame
 * module rectangles. Playback state is a sequence index plus a position in that sequence, which
 * nextFrame advances through tick and updateFromClock; most getters map that position to a frame
 * number through getFrameIndex. paint walks the current frame's entries, composing a sequence
 * transform with each entry's own through TRANSFORMS.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{

	// combined transform, indexed by the module's transform and the sequence's transform
	public static final int[][] TRANSFORMS =
	{
		{
			0, 1, 2, 3, 4, 5, 6, 7
		}, {
			1, 0, 3, 2, 5, 4, 7, 6
		}, {
			2, 3, 0, 1, 6, 7, 4, 5
		}, {
			3, 2, 1, 0, 7, 6, 5, 4
		}, {
			4, 6, 5, 7, 0, 2, 1, 3
		}, {
			5, 7, 4, 6, 1, 3, 0, 2
		}, {
			6, 4, 7, 5, 2, 0, 3, 1
		}, {
			7, 5, 6, 4, 3, 1, 2, 0
		}
	};

	/**
	 * Reads the resource named after the sprite, for example "hero" becomes "/sprite/hero.sprite",
	 * and keeps spriteImage as the sheet that region entries are cut from.
	 */
	public Sprite(Image spriteImage, String spriteName)
	{
		name = spriteName;
		loadSprite(new StringBuffer("/sprite/").append(spriteName).append(".sprite").toString(), spriteImage);
	}

	/**
	 * Copy constructor: sequence, frame and region rows are copied per sprite, while bounds,
	 * module tables and the images are shared with the source. In multi-image mode there is no
	 * region table to copy.
	 */
	public Sprite(Sprite sprite) {
		name = sprite.name;
		multiImage = sprite.multiImage;
		images = sprite.images;
		anchorX = sprite.anchorX;
		anchorY = sprite.anchorY;
		frameBounds = sprite.frameBounds;
		frameBoundsFixed = sprite.frameBoundsFixed;
		moduleX = sprite.moduleX;
		moduleXFixed = sprite.moduleXFixed;
		moduleYFixed = sprite.moduleYFixed;
		moduleY = sprite.moduleY;
		moduleWidth = sprite.moduleWidth;
		moduleWidthFixed = sprite.moduleWidthFixed;
		moduleHeight = sprite.moduleHeight;
		moduleHeightFixed = sprite.moduleHeightFixed;
		sequenceCount = sprite.sequenceCount;
		frameCount = sprite.frameCount;
		regionCount = sprite.regionCount;
		sequences = new short[sequenceCount][];
		frames = new short[frameCount][];
		regions = multiImage ? null : new short[regionCount][];
		for (int i = 0; i < sequenceCount; i++) {
			// Each sequence and frame row stores its own length in element 0, so copying that many
			// shorts duplicates the whole row; edits to the copy's rows leave the source's rows
			// untouched.
			int sequenceLength = sprite.sequences[i][0];
			sequences[i] = new short[sequenceLength];
			System.arraycopy(sprite.sequences[i], 0, sequences[i], 0, sequenceLength);
		}

		for (int i = 0; i < frameCount; i++) {
			int frameLength = sprite.frames[i][0];
			frames[i] = new short[frameLength];
			System.arraycopy(sprite.frames[i], 0, frames[i], 0, frameLength);
		}

		for (int i = 0; !multiImage && i < regionCount; i++) {
			int j = 0;
			regions[i] = new short[4];
			System.arraycopy(sprite.regions[i], 0, regions[i], j, 4);
		}

		sequenceIndex = sprite.sequenceIndex;
		frameIndex = sprite.frameIndex;
		image = sprite.image;
		timing = sprite.timing;
		layer = sprite.layer;
		lastTimeMillis = sprite.lastTimeMillis;
		dirty = sprite.dirty;
		stopped = sprite.stopped;
	}

	/**
	 * Any failure is caught and printed, including a missing resource (the null stream fails on
	 * the first read) or a failed header check; fields read so far stay in place and the rest keep
	 * their defaults.
	 */
	private void loadSprite(String path, Image spriteImage) {
		try {
			InputStream is = Sprite.class.getResourceAsStream(path);
			DataInputStream dis = new DataInputStream(is);
			int value;
			// The header must be a fixed magic int followed by format byte 34; a mismatch throws
			// into the catch below before any table is allocated.
			if ((value = dis.readInt()) != 1397772888) {
				throw new Exception("invalid SpriteX format\n");
			}
			byte version;
			if ((version = dis.readByte()) != 34) {
				throw new Exception("version no matching\n");
			}
			byte flags;
			// Flag bit 1 is required; bit 2 switches to multi-image mode, where entries name whole
			// images and no region rows follow the count.
			if (((flags = dis.readByte()) & 1) != 1) {
				throw new Exception("byte sequence error\n");
			}
			if ((flags & 2) == 2) {
				multiImage = true;
			}
			regionCount = dis.readInt();
			if (!multiImage) {
				regions = new short[regionCount][4];
				for(int i = 0; i < regionCount; i++) {
					regions[i][0] = dis.readShort();
					regions[i][1] = dis.readShort();
					regions[i][2] = dis.readShort();
					regions[i][3] = dis.readShort();
				}

			}
			frameCount = dis.readInt();
			frames = new short[frameCount][];
			frameBounds = new short[frames.length][4];
			frameBoundsFixed = new int[frames.length][4];
			for(int frame = 0; frame < frameCount; frame++) {
				int moduleCount = dis.readInt();
				int auxCount1 = dis.readInt();
				int auxCount2 = dis.readInt();
				// Row length is an 8-short header plus 4 shorts per drawn entry, 4 per extra
				// record and 2 per trailing pair; for example counts 3, 1 and 2 give 8+12+4+4=28.
				int frameLength = 8 + moduleCount * 4 + auxCount1 * 4 + auxCount2 * 2;
				frames[frame] = new short[frameLength];
				frames[frame][0] = (short) frameLength;
				frames[frame][1] = (short) moduleCount;
				frames[frame][2] = (short) auxCount1;
				frames[frame][3] = (short) auxCount2;
				frames[frame][4] = dis.readShort();
				frames[frame][5] = dis.readShort();
				frames[frame][6] = dis.readShort();
				frames[frame][7] = dis.readShort();
				int iFrameIdx = 0;
				// Header shorts 4 to 7 become bounds x=[6], y=[4], width=[7]-[6], height=[5]-[4];
				// for example 4=-10, 5=20, 6=-5, 7=15 yields {-5,-10,20,30}.
				frameBounds[frame][iFrameIdx++] = frames[frame][6];
				frameBounds[frame][iFrameIdx++] = frames[frame][4];
				frameBounds[frame][iFrameIdx++] = (short) (frames[frame][7] - frames[frame][6]);
				frameBounds[frame][iFrameIdx++] = (short) (frames[frame][5] - frames[frame][4]);
				frameBoundsFixed[frame][0] = GameFacade.toFixed(frameBounds[frame][0]);
				frameBoundsFixed[frame][1] = GameFacade.toFixed(frameBounds[frame][1]);
				frameBoundsFixed[frame][2] = GameFacade.toFixed(frameBounds[frame][2]);
				frameBoundsFixed[frame][3] = GameFacade.toFixed(frameBounds[frame][3]);
				// Records are packed straight after the header in file order, so drawn entries
				// start at index 8 and extra records at 8 + moduleCount*4, the offset
				// initModuleTables relies on.
				int readIdx = 8;
				int iRecordIdx;
				for(iRecordIdx = 0; iRecordIdx<moduleCount;iRecordIdx++) {
					iFrameIdx = 0;
					frames[frame][iFrameIdx + readIdx] = dis.readShort();
					iFrameIdx++;
					frames[frame][iFrameIdx + readIdx] = dis.readShort();
					iFrameIdx++;
					frames[frame][iFrameIdx + readIdx] = dis.readShort();
					iFrameIdx++;
					frames[frame][iFrameIdx + readIdx] = dis.readShort();
					readIdx += 4;
				}

				for(iRecordIdx = 0; iRecordIdx < auxCount1; iRecordIdx++) {
					iFrameIdx = 0;
					frames[frame][iFrameIdx + readIdx] = dis.readShort();
					iFrameIdx++;
					frames[frame][iFrameIdx + readIdx] = dis.readShort();
					iFrameIdx++;
					frames[frame][iFrameIdx + readIdx] = dis.readShort();
					iFrameIdx++;
					frames[frame][iFrameIdx + readIdx] = dis.readShort();
					readIdx += 4;
				}

				for(iRecordIdx = 0; iRecordIdx < auxCount2; iRecordIdx++) {
					iFrameIdx = 0;
					frames[frame][iFrameIdx + readIdx] = dis.readShort();
					iFrameIdx++;
					frames[frame][iFrameIdx + readIdx] = dis.readShort();
					readIdx += 2;
				}
			}

			// Needs every frame row filled, since the module tables are sliced out of them;
			// sequences play no part.
			initModuleTables();
			sequenceCount = dis.readInt();
			sequences = new short[sequenceCount][];
			for(int seq = 0; seq < sequenceCount; seq++) {
				int frameCnt = dis.readInt();
				byte control;
				int rowWidth;
				// Control 1 stores two shorts per listed frame, any other value one; for example 5
				// frames give a row width of 14 or 9.
				if ((control = dis.readByte()) == 1) {
					rowWidth = 4 + frameCnt * 2;
				} else {
					rowWidth = 4 + frameCnt;
				}
				short[] row = new short[rowWidth];
				sequences[seq] = row;
				row[0] = (short) rowWidth;
				row[1] = (short) frameCnt;
				row[2] = control;
				// The int read here is narrowed to a short; paint uses it as the sequence
				// transform and TRANSFORMS column.
				row[3] = (short) dis.readInt();
				int iColIdx = 4;

				if (control == 1) {
					for(int col = 0; col < frameCnt; col++) {
						row[iColIdx + 0] = dis.readShort();
						row[iColIdx + 1] = dis.readShort();
						iColIdx += 2;
					}
				} else {
					for(int col = 0; col < frameCnt; col++) {
						row[iColIdx + 0] = dis.readShort();
						iColIdx++;
					}
				}
			}

			// The image is assigned only once the whole stream has parsed, so a failed load leaves
			// it null.
			image = spriteImage;

			is.close();
		} catch (Exception ex) {
			Exception e = ex;
			e.printStackTrace();
		}
	}

	/**
	 * For each frame, builds x, y, width and height arrays from its extra records (count in header
	 * element 2), plus toFixed copies. A frame with no such records gets null in every table, so
	 * the module getters must not be asked about it.
	 */
	private void initModuleTables() {
		moduleX = new short[frames.length][];
		moduleXFixed = new int[frames.length][];
		moduleY = new short[frames.length][];
		moduleYFixed = new int[frames.length][];
		moduleWidth = new short[frames.length][];
		moduleWidthFixed = new int[frames.length][];
		moduleHeight = new short[frames.length][];
		moduleHeightFixed = new int[frames.length][];

		for(int i = 0; i < moduleHeightFixed.length; i++) {
			if (frames[i][2] >= 1) {
				moduleX[i] = new short[frames[i][2]];
				moduleXFixed[i] = new int[frames[i][2]];
				moduleY[i] = new short[frames[i][2]];
				moduleYFixed[i] = new int[frames[i][2]];
				moduleWidth[i] = new short[frames[i][2]];
				moduleWidthFixed[i] = new int[frames[i][2]];
				moduleHeight[i] = new short[frames[i][2]];
				moduleHeightFixed[i] = new int[frames[i][2]];

				for(int j = 0; j < moduleHeightFixed[i].length; j++) {
					// Example: with 3 drawn entries, record j=1 starts at 8 + 12 + 4 = 24.
					int k = 8 + frames[i][1] * 4 + j * 4;
					moduleX[i][j] = frames[i][k];
					moduleXFixed[i][j] = GameFacade.toFixed(moduleX[i][j]);
					k++;
					moduleY[i][j] = frames[i][k];
					moduleYFixed[i][j] = GameFacade.toFixed(moduleY[i][j]);
					k++;
					moduleWidth[i][j] = frames[i][k];
					moduleWidthFixed[i][j] = GameFacade.toFixed(moduleWidth[i][j]);
					k++;
					moduleHeight[i][j] = frames[i][k];
					moduleHeightFixed[i][j] = GameFacade.toFixed(moduleHeight[i][j]);
				}
			} else {
				moduleX[i] = null;
				moduleXFixed[i] = null;
				moduleY[i] = null;
				moduleYFixed[i] = null;
				moduleWidth[i] = null;
				moduleWidthFixed[i] = null;
				moduleHeight[i] = null;
				moduleHeightFixed[i] = null;
			}
		}
	}

	public final boolean isPlaying() {
		if (stopped) {
			return false;
		}
		return true;
	}
	
	/**
	 * Reselecting the current sequence returns before the range check and keeps the position; a
	 * new sequence rewinds to position 0 and marks the sprite dirty.
	 */
	public final void setSequence(int sequence) {
		if (sequence == sequenceIndex) {
			return;
		}
		if ((sequence < 0) || (sequence >= sequenceCount)) {
			throw new IndexOutOfBoundsException();
		}
		sequenceIndex = sequence;
		frameIndex = 0;
		dirty = true;
	}

	/**
	 * Always ends at position 0, even when the sequence is already current and setSequence
	 * returned early.
	 */
	public final void setSequenceWithFlag(int sequence, boolean flag) {
		setSequence(sequence);
		setFrame(0);
	}

	public final void selectSequence(int sequence) {
		setSequence(sequence);
		setFrame(0);
	}

	/**
	 * The range is checked against the current sequence's length, so select the sequence before
	 * setting a position in it.
	 */
	public final void setFrame(int frame) {
		if ((frame < 0) || (frame >= getFrameCount())) {
			throw new IndexOutOfBoundsException();
		}
		frameIndex = frame;
		dirty = true;
	}

	public final int getSequenceTransform()
	{
		return sequences[sequenceIndex][3];
	}
	
	// called within tick()
	public final void nextFrame()
	{
		// paused or locked hold the position, though tick still clears dirty afterwards.
		if (paused || locked) {
			return;
		}
		// Wraps to the start: with 4 positions, position 3 advances to 0.
		frameIndex = ((frameIndex  + 1) % getFrameCount());
	}

	// called within updateFromClock()
	public final void tick(long timeMillis) {
		// Advances one position per call when not stopped, then clears dirty.
		if (!isPlaying()) {
			return;
		}
		nextFrame();
		dirty = false;
	}

	/**
	 * Each call advances one position unless stopped, so callers set the rate by how often they
	 * call it.
	 */
	public final void updateFromClock() {
		if (!isPlaying()) {
			return;
		}
		tick(System.currentTimeMillis());
	}

	/**
	 * For example, position 2 reads element 4+2*2=8 when control is 1, and element 6 otherwise.
	 */
	public final int getFrameIndex() {
		// Maps the position in the current sequence to a frame number; with control 1 each entry
		// takes two shorts, the frame number first.
		return sequences[sequenceIndex][4 + frameIndex * (sequences[sequenceIndex][2] == 1 ? 2 : 1)];
	}

	public final int getFrameCountOf(int sequence) {
		return sequences[sequence][1];
	}

	public final int getFrameCount() {
		return sequences[sequenceIndex][1];
	}

	/**
	 * Module getters index by frame number, not sequence position; the Current variants first map
	 * the position through getFrameIndex.
	 */
	public final int getModuleXFixed(int frame, int module) {
		return moduleXFixed[frame][module];
	}

	public final int getModuleYFixed(int frame, int module) {
		return moduleYFixed[frame][module];
	}

	public final int getModuleWidthFixed(int frame, int module) {
		return moduleWidthFixed[frame][module];
	}

	public final int getModuleHeightFixed(int frame, int module) {
		return moduleHeightFixed[frame][module];
	}

	public final int getCurrentModuleXFixed(int module) {
		return getModuleXFixed(getFrameIndex(), module);
	}

	public final int getCurrentModuleYFixed(int module) {
		return getModuleYFixed(getFrameIndex(), module);
	}

	public final int getCurrentModuleWidthFixed(int module) {
		return getModuleWidthFixed(getFrameIndex(), module);
	}

	public final int getCurrentModuleHeightFixed(int module) {
		return getModuleHeightFixed(getFrameIndex(), module);
	}

	/**
	 * Counts the extra records that fill the module tables (header element 2), not the drawn
	 * entries paint iterates (element 1).
	 */
	public final int getModuleCount(int frame) {
		return frames[frame][2];
	}

	public final int getCurrentModuleCount() {
		return frames[getFrameIndex()][2];
	}

	/**
	 * Returns pixel values from frameBounds; the Fixed getters return the toFixed copies made at
	 * load time.
	 */
	public final short getCurrentBoundsWidth() {
		return frameBounds[getFrameIndex()][2];
	}

	public final short getCurrentBoundsHeight() {
		return frameBounds[getFrameIndex()][3];
	}

	public final int getCurrentBoundsXFixed() {
		return frameBoundsFixed[getFrameIndex()][0];
	}

	public final int getCurrentBoundsYFixed() {
		return frameBoundsFixed[getFrameIndex()][1];
	}

	public final int getCurrentBoundsWidthFixed() {
		return frameBoundsFixed[getFrameIndex()][2];
	}

	public final int getCurrentBoundsHeightFixed() {
		return frameBoundsFixed[getFrameIndex()][3];
	}

	/**
	 * Subtracts the anchor from the target point first, so the anchor lands on (x, y); every entry
	 * is drawn top-left anchored.
	 */
	public final void paint(Graphics graphics, int x, int y) {
		x -= anchorX;
		y -= anchorY;

		int transform;
		int moduleCount;
		int offset;
		// With no sequence transform, each entry is drawn at its stored offset with only its own
		// transform.
		if ((transform = getSequenceTransform()) == 0) {
			int frame = getFrameIndex();
			moduleCount = frames[frame][1];
			offset = 8;

			for(int idx = 0; idx < moduleCount; idx++) {
				// In multi-image mode the entry's first short picks a whole image; otherwise it
				// picks a region row cut from the shared image.
				if (multiImage) {
					short module = frames[frame][0 + offset];
					int drawX = frames[frame][1 + offset] + x;
					int drawY = frames[frame][2 + offset] + y;
					short moduleTransform = frames[frame][3 + offset];
					int width = images[module].getWidth();
					int height = images[module].getHeight();
					drawRegion(graphics, images[module], 0, 0, width, height, moduleTransform, drawX, drawY, Graphics.TOP | Graphics.LEFT);
				} else {
					short region = frames[frame][0 + offset];
					int drawX = frames[frame][1 + offset] + x;
					int drawY = frames[frame][2 + offset] + y;
					short moduleTransform = frames[frame][3 + offset];
					int srcX = regions[region][0];
					int srcY = regions[region][1];
					int srcWidth = regions[region][2];
					int srcHeight = regions[region][3];
					drawRegion(graphics, image, srcX, srcY, srcWidth, srcHeight, moduleTransform, drawX, drawY, Graphics.TOP | Graphics.LEFT);
				}
				offset += 4;
			}

			return;
		}

		int frame = getFrameIndex();
		moduleCount = frames[frame][1];
		offset = 8;
		for(int idx = 0; idx < moduleCount; idx++) {
			if (multiImage) {
				short module = frames[frame][0 + offset];
				int drawX = frames[frame][1 + offset] + x;
				int drawY = frames[frame][2 + offset] + y;
				short moduleTransform = frames[frame][3 + offset];

				int width = images[module].getWidth();
				int height = images[module].getHeight();

				// transforms with bit 4 set swap width and height
				int rotatedWidth;
				int rotatedHeight;
				if ((moduleTransform & 0x4) != 0) {
					rotatedWidth = height;
					rotatedHeight = width;
				} else {
					rotatedWidth = width;
					rotatedHeight = height;
				}

				// dx and dy are the negated entry offset, so the cases reflect or swap the offset
				// about the anchor. For example, in case 2 an offset of 5 and a width of 10 give
				// drawX = x - 15, mirroring the span 5..15 onto -15..-5.
				int dx = x - drawX;
				int dy = y - drawY;
				// TRANSFORMS composes the entry's transform with the sequence's into the single
				// MIDP Sprite transform handed to drawRegion.
				int combined = TRANSFORMS[moduleTransform][transform];
				switch (transform) {
				case 1:
					drawY = y - (rotatedHeight - dy);
					break;
				case 2:
					drawX = x - (rotatedWidth - dx);
					break;
				case 3:
					drawX = x - (rotatedWidth - dx);
					drawY = y - (rotatedHeight - dy);
					break;
				case 4:
					drawX = x - dy;
					drawY = y - dx;
					break;
				case 5:
					drawX = x - (rotatedHeight - dy);
					drawY = y - dx;
					break;
				case 6:
					drawX = x - dy;
					drawY = y - (rotatedWidth - dx);
					break;
				case 7:
					drawX = x - (rotatedHeight - dy);
					drawY = y - (rotatedWidth - dx);
					break;
				default:
					break;
				}
				drawRegion(graphics, images[module], 0, 0, width, height, combined, drawX, drawY, Graphics.TOP | Graphics.LEFT);
			} else {
				// Placement matches the multi-image branch, but the source rectangle and its
				// rotated size come from the region row.
				short region = frames[frame][0 + offset];
				int drawX = frames[frame][1 + offset] + x;
				int drawY = frames[frame][2 + offset] + y;
				short moduleTransform = frames[frame][3 + offset];
				int srcX = regions[region][0];
				int srcY = regions[region][1];
				int srcWidth = regions[region][2];
				int srcHeight = regions[region][3];

				// transforms with bit 4 set swap width and height
				int rotatedWidth;
				int rotatedHeight;
				if ((moduleTransform & 0x4) != 0) {
					rotatedWidth = srcHeight;
					rotatedHeight = srcWidth;
				} else {
					rotatedWidth = srcWidth;
					rotatedHeight = srcHeight;
				}

				int dx = x - drawX;
				int dy = y - drawY;
				int combined = TRANSFORMS[moduleTransform][transform];
				switch (transform) {
				case 1:
					drawY = y - (rotatedHeight - dy);
					break;
				case 2:
					drawX = x - (rotatedWidth - dx);
					break;
				case 3:
					drawX = x - (rotatedWidth - dx);
					drawY = y - (rotatedHeight - dy);
					break;
				case 4:
					drawX = x - dy;
					drawY = y - dx;
					break;
				case 5:
					drawX = x - (rotatedHeight - dy);
					drawY = y - dx;
					break;
				case 6:
					drawX = x - dy;
					drawY = y - (rotatedWidth - dx);
					break;
				case 7:
					drawX = x - (rotatedHeight - dy);
					drawY = y - (rotatedWidth - dx);
					break;
				default:
					break;
				}

				drawRegion(graphics, image, srcX, srcY, srcWidth, srcHeight, combined, drawX, drawY, Graphics.TOP | Graphics.LEFT);
			}
			offset += 4;
		}
	}

	/**
	 * transform is one of the MIDP Sprite transform constants 0 to 7, and anchor is a Graphics
	 * anchor combination.
	 */
	public static final void drawRegion(Graphics graphics, Image srcImage, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor)
	{
		graphics.drawRegion(srcImage, srcX, srcY, width, height, transform, x, y, anchor);
	}
	
	/**
	 * True at the last position of the current sequence, and also for any position past it.
	 */
	public final boolean isLastFrame() {
		if (frameIndex + 1 >= getFrameCount()) {
			return true;
		}
		return false;
	}

	public Image image;
	public Image[] images;

	/**
	 * Sequence rows hold length, frame count, control and transform, then frame numbers (paired
	 * when control is 1).
	 */
	public short[][] sequences;
	/**
	 * Frame rows hold length, drawn-entry count, extra-record count, pair count and four bound
	 * shorts. Then come 4-short entries (id, x, y, transform), 4-short extra records and 2-short
	 * pairs.
	 */
	public short[][] frames;
	/**
	 * Region rows give source x, y, width and height in image; the table is null in multi-image
	 * mode.
	 */
	public short[][] regions;

	public int sequenceIndex;
	/**
	 * Position within the current sequence, not a frame number; getFrameIndex maps it.
	 */
	public int frameIndex;

	public int sequenceCount;
	public int regionCount;
	public int frameCount;

	public int anchorX;
	public int anchorY;

	public boolean multiImage;

	public int timing;

	public boolean paused;
	public boolean locked;
	public String name;

	/**
	 * Per frame, holds x, y, width and height from the header bounds; the Fixed table holds
	 * toFixed values.
	 */
	private int[][] frameBoundsFixed;
	private short[][] frameBounds;

	private short[][] moduleX;
	private int[][] moduleXFixed;
	private short[][] moduleY;
	private int[][] moduleYFixed;
	private short[][] moduleWidth;
	private int[][] moduleWidthFixed;
	private short[][] moduleHeight;
	private int[][] moduleHeightFixed;

	public int layer;
	public boolean dirty = true;

	/**
	 * When true, isPlaying returns false, and neither tick nor updateFromClock advances the
	 * animation.
	 */
	public boolean stopped;

	public long lastTimeMillis;
}
