/*
 * Loads an animated bitmap and a fixed draw offset from the player-flag entry for kind. update
 * advances the animation from the clock, and draw places it at the given position plus that
 * offset, converted with fromFixed.
 */
package unnamed;

public class EffectSprite {
   private int offsetX;
   private int offsetY;
   private Sprite view;
   public byte kind;

   public EffectSprite(byte kind) {
      this.kind = kind;
      ParamBlock resource = GameFacade.getPlayerFlagEntry(this.kind);
      int i = 0;
      // Items are read as path, sequence byte, then the x and y offsets; the pre-increments keep
      // the index in step with that layout.
      String path = (String)resource.getItem(i);
      byte sequence = ((Byte)resource.getItem(++i)).byteValue();
      this.view = GameFacade.loadBitmap(path);
      this.view.setSequenceWithFlag(sequence, true);
      this.offsetX = ((Integer)resource.getItem(++i)).intValue();
      this.offsetY = ((Integer)resource.getItem(++i)).intValue();
   }

   public final void update() {
      this.view.updateFromClock();
   }

   public final void draw(int screenX, int screenY) {
      // The offsets are added before fromFixed, so callers pass positions in the same fixed-point
      // units as the stored offsets.
      GameFacade.drawBitmap(this.view, GameFacade.fromFixed(screenX + this.offsetX), GameFacade.fromFixed(screenY + this.offsetY));
   }
}
