/*
 * Builds and draws a tile grid from flat arrays in three layers: palette, tile and overlay, each
 * indexed [row][col]. Every cell holds a base value, and in the tile and overlay layers it gets a
 * second slot when a tile object covers it. Nonzero palette and tile values are shifted down by 10
 * and passed through a shared vector that sizes the list of map_ sprites. Tile objects from the
 * tile_obj record are loaded first so that covered cells can take their values; getTile and
 * getOverlay prefer the object slot, and removeTileObject goes back to the base. render draws only
 * the palette and tile layers.
 */
package unnamed;

import java.util.Vector;

public class TileMap extends Sprite2
{
  /**
   * Tiles are 40 pixels square, stored in fixed point; render converts them back with fromFixed.
   */
  public static final int TILE_WIDTH = GameFacade.toFixed(40);
  public static final int TILE_HEIGHT = GameFacade.toFixed(40);
  private short[][][] paletteLayer;
  private short[][][] tileLayer;
  private short[][][] overlayLayer;
  private SpriteImage[] mapSprites;

  public short width2;
  public short height2;
  public int viewX;
  public int viewY;
  private TileMap2[] tileObjects;
  private Stage game;

  public TileMap(Stage game, short width2, short height2, int viewX, int viewY, short[] tiledata, short[] overNblock, short[] palette)
  {
    this.game = game;

    Vector vector = new Vector();
    mapSprites = null;

    this.width2 = width2;
    this.height2 = height2;
    this.viewX = viewX;
    this.viewY = viewY;

    // Must run before the layers are built, because getLayerTile reads tileObjects; the objects
    // also receive the shared vector before the layers use it.
    loadTileObjects(vector);

    short[] what = null;
    short[] palettex = null;
    short[] overNblockx = null;

    if (tiledata != null)
    {
      what = tiledata;

      // The first index runs over width2 and the second over height2; the flat source is read as
      // col + row * height2, so with height2 10 cell [2][3] reads element 23.
      tileLayer = new short[this.width2][this.height2][];

      for (int row = 0; row < tileLayer.length; row++)
      {
        for (int col = 0; col < tileLayer[row].length; col++)
        {
          short objectTile; 
          // -128 means no tile object covers this cell; otherwise the object's tile goes in slot
          // 1, which getTile returns instead of slot 0.
          if ((objectTile = getLayerTile(0, row, col)) != -128)
          {
            tileLayer[row][col] = new short[2];

            tileLayer[row][col][1] = objectTile;
          }
          else
          {
            tileLayer[row][col] = new short[1];
          }

          tileLayer[row][col][0] = what[(col + row * this.height2)];
          // 0 marks an empty cell and becomes -128; any other value has 10 subtracted (13 becomes
          // 3) and is then replaced by what findOrAddShort returns for it against vector, which
          // render uses as an index into mapSprites.
          if (tileLayer[row][col][0] == 0)
          {
            tileLayer[row][col][0] = -128;
          }
          else
          {
            tileLayer[row][col][0] = (short)(tileLayer[row][col][0] - 10);
            tileLayer[row][col][0] = GameFacade.findOrAddShort(vector, tileLayer[row][col][0]);
          }
        }
      }
    } else {
      tileLayer = null;
    }

    if (palette != null)
    {
      palettex = palette;

      paletteLayer = new short[this.width2][this.height2][];

      for (int row = 0; row < paletteLayer.length; row++)
      {
        for (int col = 0; col < paletteLayer[row].length; col++)
        {
          int x = 0;

          paletteLayer[row][col] = new short[1];

          paletteLayer[row][col][0] = palettex[(col + row * this.height2)];
          if (paletteLayer[row][col][0] == 0)
          {
            paletteLayer[row][col][0] = -128;
          }
          else
          {
            paletteLayer[row][col][0] = (short)(paletteLayer[row][col][0] - 10);
            paletteLayer[row][col][0] = GameFacade.findOrAddShort(vector, paletteLayer[row][col][0]);
          }
        }
      }
    } else {
      paletteLayer = null;
    }

    // Sized only after the tile and palette layers have gone through vector, so each value they
    // store has a sprite; the overlay layer does not use vector.
    mapSprites = new SpriteImage[vector.size()];

    for (int i = 0; i < mapSprites.length; i++) {
      // Each image is named map_ followed by the stored short, in vector order, so the array index
      // matches the cell values.
      mapSprites[i] = GameFacade.loadImageScaled("map_" + ((Short)vector.elementAt(i)).shortValue(), 1, 1);
    }

    if (overNblock != null)
    {
      overNblockx = overNblock;

      overlayLayer = new short[this.width2][this.height2][];

      for (int row = 0; row < overlayLayer.length; row++)
      {
        for (int col = 0; col < overlayLayer[row].length; col++)
        {
          short objectTile; 
          if ((objectTile = getLayerTile(1, row, col)) != -128)
          {
            overlayLayer[row][col] = new short[2];

            overlayLayer[row][col][1] = objectTile;
          }
          else
          {
            overlayLayer[row][col] = new short[1];
          }

          overlayLayer[row][col][0] = overNblockx[(col + row * this.height2)];
          if (overlayLayer[row][col][0] == 0)
          {
            overlayLayer[row][col][0] = -128;
          }
          else
          {
            // Overlay values are only shifted by 1 and not passed through vector; render does not
            // draw them.
            overlayLayer[row][col][0] = (short)(overlayLayer[row][col][0] - 1);
          }
        }
      }
    }
    else
      overlayLayer = null;
  }

  private void loadTileObjects(Vector vector)
  {
    ParamBlock map_obj = null;

    tileObjects = null;

    // With no tile_obj record, tileObjects stays null, which getLayerTile and findTileObject treat
    // as having no objects.
    if ((map_obj = GameFacade.loadMapRecord("tile_obj")) == null) {
      return;
    }

    int length = map_obj.size();

    tileObjects = new TileMap2[length];

    for (byte c = 0; c < length; c = (byte)(c + 1))
      tileObjects[c] = new TileMap2(game, (ParamBlock)map_obj.getItem(c), vector);
  }

  public final short getPalette(int row, int col)
  {
    if (paletteLayer == null) return -128;

    return paletteLayer[row][col][0];
  }

  public final short getTile(int row, int col)
  {
    if (tileLayer == null) return -128;

    // Returns the last slot, which is the tile object's value when one covers the cell and the
    // base value otherwise.
    return tileLayer[row][col][(tileLayer[row][col].length - 1)];
  }

  public final short getOverlay(int row, int col)
  {
    if (overlayLayer == null) return -128;

    return overlayLayer[row][col][(overlayLayer[row][col].length - 1)];
  }

  public final int getPadX(short type)
  {
    return 0;
  }

  /**
   * Vertical padding by type: type 4 is half a tile and types 2 and 5 a quarter, which is 20 or 10
   * pixels in fixed point; every other type gets 0.
   */
  public final int getPadY(short type)
  {
    int i = 0;
    switch (type)
    {
    case 4:
      i = TILE_HEIGHT / 2;
      break;
    case 2:
    case 5:
      i = TILE_HEIGHT / 4;
    }

    return i;
  }

  /**
   * Type 5 is half width; every other type is a full tile.
   */
  public final int getSlotWidth(short type)
  {
    int i = TILE_WIDTH;
    switch (type)
    {
    case 5:
      i = TILE_WIDTH / 2;
    }

    return i;
  }

  /**
   * Types 3 and 4 are half height, and types 2 and 5 are three quarters, which is 30 pixels in
   * fixed point; every other type is a full tile.
   */
  public final int getSlotHeight(short type)
  {
    int i = TILE_HEIGHT;
    switch (type)
    {
    case 3:
    case 4:
      i = TILE_HEIGHT / 2;
      break;
    case 2:
    case 5:
      i = TILE_HEIGHT * 3 / 4;
    }

    return i;
  }

  public final void removeTileObjectAt(int index)
  {
    removeTileObject(tileObjects[index]);
  }

  /**
   * Restores the base value in each cell the object covered, dropping the object slot, then clears
   * its entry; tileObjects becomes null when no other live entry remains.
   */
  public final void removeTileObject(TileMap2 obj)
  {
    // Counts the live entries left after removal; the matched entry skips the count through
    // continue.
    int canDelete = 0;

    for (int i = 0; i < tileObjects.length; i++) {
      if (tileObjects[i] != null)
      {
        if (tileObjects[i] == obj)
        {
          short startRow = tileObjects[i].firstRow;
          short startCol = tileObjects[i].firstCol;
          short rows = tileObjects[i].rows;
          short cols = tileObjects[i].columns;

          for (int row = startRow; row < startRow + rows; row++)
            for (int col = startCol; col < startCol + cols; col++)
            {
              // Slot 0 holds the base value, so rebuilding the cell with only that slot makes
              // getTile and getOverlay fall back to it; both layers must exist here.
              short tile = tileLayer[row][col][0];

              tileLayer[row][col] = null;
              tileLayer[row][col] = new short[1];
              tileLayer[row][col][0] = tile;

              short overlay = overlayLayer[row][col][0];

              overlayLayer[row][col] = null;
              overlayLayer[row][col] = new short[1];
              overlayLayer[row][col][0] = overlay;
            }
          tileObjects[i] = null;

          continue;
        }
        canDelete++;
      }
    }

    // When no live entries remain, tileObjects goes to null, which makes later lookups return
    // early.
    if (canDelete < 1)
      tileObjects = null;
  }

  public final TileMap2 findTileObject(int row, int col)
  {
    if (tileObjects == null) return null;

    int startRow = 0; int startCol = 0; int rows = 0; int cols = 0;

    for (int i = 0; i < tileObjects.length; i++) {
      if (tileObjects[i] != null)
      {
        startRow = tileObjects[i].firstRow;
        startCol = tileObjects[i].firstCol;
        rows = tileObjects[i].rows;
        cols = tileObjects[i].columns;

        // Returns the first live object whose rectangle holds the cell; ranges are half-open, so
        // with firstRow 2 and rows 3 only rows 2 to 4 match.
        if ((row >= startRow) && (row < startRow + rows) && (col >= startCol) && (col < startCol + cols)) return tileObjects[i];
      }
    }

    return null;
  }

  private short getLayerTile(int layer, int row, int col)
  {
    if (tileObjects == null) return -128;

    int startRow = 0; int startCol = 0; int rows = 0; int cols = 0;

    for (int i = 0; i < tileObjects.length; i++) {
      // Entries are read with no null check, so every slot must still be filled, as it is while
      // the constructor runs.
      startRow = tileObjects[i].firstRow;
      startCol = tileObjects[i].firstCol;
      rows = tileObjects[i].rows;
      cols = tileObjects[i].columns;

      if ((row >= startRow) && (row < startRow + rows) && (col >= startCol) && (col < startCol + cols))
      {
        // Layer 0 asks the covering object for its tile and layer 1 for its flag; the first object
        // that covers the cell wins.
        switch (layer) {
        case 0:
          return tileObjects[i].getTile(row, col);
        case 1:
          return tileObjects[i].getFlag(row, col);
        }
      }
    }
    return -128;
  }

  public final void render(int offsetX, int offsetY)
  {
    int i = offsetY;

    // Offsets arrive in fixed point and are converted to pixels, as is the tile size, which
    // becomes 40.
    int x1 = GameFacade.fromFixed(offsetX);
    int y1 = GameFacade.fromFixed(offsetY);
    int x2 = GameFacade.fromFixed(TILE_WIDTH);
    int y2 = GameFacade.fromFixed(TILE_HEIGHT);

    // visible column range on a 240 pixel wide screen
    int x = -x1 / x2;
    // One past the last visible column, rounded up over a 240-pixel width: with x1 at -100, 340 /
    // 40 is 8 with remainder 20, so 9, then capped at height2.
    int w = (240 - x1) % x2 == 0 ? (240 - x1) / x2 : (240 - x1) / x2 + 1;
    if (x < 0) x = 0; if (w > height2) w = height2;

    // visible row range on a 320 pixel high screen
    int y = -i / TILE_HEIGHT; if (y < 0) y = 0;
    // One past the last visible row, rounded up the same way over 320 pixels and capped at width2.
    int h = (320 - y1) % y2 == 0 ? (320 - y1) / y2 : (320 - y1) / y2 + 1;
    if (h > width2) h = width2;

    int tileIndex;
    // The palette layer is drawn first, so tile layer images are painted over it.
    if (paletteLayer != null)
    {
      for (int gridY = y; gridY < h; gridY++) {
        for (int gridX = x; gridX < w; gridX++)
        {
          if ((tileIndex = getPalette(gridY, gridX)) != -128) {
            // Screen position is the pixel offset plus the grid position times the tile size:
            // gridY 3 with y1 at -50 lands at y 70.
            GameFacade.drawCanvas(mapSprites[tileIndex], x1 + gridX * x2, y1 + gridY * y2);
          }
        }
      }
    }
    if (tileLayer != null)
    {
      for (int gridY = y; gridY < h; gridY++) {
        for (int gridX = x; gridX < w; gridX++)
        {
          if ((tileIndex = getTile(gridY, gridX)) != -128) {
            GameFacade.drawCanvas(mapSprites[tileIndex], x1 + gridX * x2, y1 + gridY * y2);
          }
        }
      }
    }
  }
}
