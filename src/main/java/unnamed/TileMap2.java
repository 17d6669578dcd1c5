/*
 * A damageable block of tiles placed at an absolute row and column origin. The constructor reads
 * hit points, origin, size, a tile grid passed through findOrAddShort with params, a flag grid, a
 * light id, a byte list that builds a MonsterSprite pool, and an on-clear script. getTile and
 * getFlag take absolute coordinates. takeDamage subtracts the damage, spawns from the pool at the
 * hit point, and at zero or below removes the block from the world and runs the on-clear script if
 * there is one.
 */
package unnamed;

import java.util.Vector;

public class TileMap2 {
   public short columns;
   public short rows;
   private int hitPoints;
   public short firstRow;
   public short firstCol;
   private byte[] onClearScript;
   private short[][] flags;
   private short[][] tiles;
   private byte lightId;
   private MonsterSprite[] sprites;

   public final short getTile(int y, int x) {
      // y must lie within firstRow..firstRow+rows-1 and x within the matching column range,
      // otherwise Java throws ArrayIndexOutOfBoundsException.
      return this.tiles[y - this.firstRow][x - this.firstCol];
   }

   public final short getFlag(int y, int x) {
      return this.flags[y - this.firstRow][x - this.firstCol];
   }

   public final void takeDamage(int pos, int x, int y) {
      this.hitPoints -= pos;
      // The pool is spawned from on every hit, including the one that clears the block.
      GameFacade.spawnFromPool(this.sprites, this.lightId, -128, x, y, true);
      if(this.hitPoints <= 0) {
         GameFacade.getCurrentMap().world.removeTileObject(this);
         if(this.onClearScript != null) {
            GameFacade.getCurrentMap().spawnFromData(this.onClearScript);
         }
      }

   }

   public TileMap2(Stage bounds, ParamBlock resource, Vector params) {
      int i = 0;
      this.hitPoints = ((Integer)resource.getItem(i++)).intValue();
      this.firstCol = ((Short)resource.getItem(i++)).shortValue();
      this.firstRow = ((Short)resource.getItem(i++)).shortValue();
      this.columns = ((Short)resource.getItem(i++)).shortValue();
      this.rows = ((Short)resource.getItem(i++)).shortValue();
      short[] data = (short[])resource.getItem(i++);
      this.tiles = new short[this.rows][this.columns];

      int y;
      for(y = 0; y < this.tiles.length; ++y) {
         for(int x = 0; x < this.tiles[y].length; ++x) {
            // The source grid is row-major, columns wide: with 5 columns, row 2, column 3 reads
            // data[13].
            this.tiles[y][x] = GameFacade.findOrAddShort(params, data[x + y * this.columns]);
         }
      }

      data = (short[])resource.getItem(i++);
      this.flags = new short[this.rows][this.columns];

      for(y = 0; y < this.flags.length; ++y) {
         for(int x = 0; x < this.flags[y].length; ++x) {
            this.flags[y][x] = data[x + y * this.columns];
         }
      }

      this.lightId = ((Byte)resource.getItem(i++)).byteValue();
      byte[] sourceScript = (byte[])resource.getItem(i++);
      if(sourceScript != null) {
         // Each byte in the list creates one pool entry; with no list the pool stays null.
         this.sprites = new MonsterSprite[sourceScript.length];

         for(y = 0; y < this.sprites.length; ++y) {
            this.sprites[y] = new MonsterSprite(sourceScript[y]);
         }
      } else {
         this.sprites = null;
      }

      ((Byte)resource.getItem(i++)).byteValue();
      this.onClearScript = (byte[])resource.getItem(i++);
   }
}
