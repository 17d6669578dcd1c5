/*
 * Draws a unit in layers: its shadow slots first, then its state bitmap and body bitmap at the
 * same point, an optional stun overlay, and last an item animation. Shadow slots and animations
 * get the fixed-point position, while the bitmaps get it after fromFixed.
 */
package unnamed;

public class ObjectRenderer extends EventListener {

    private PlayerController owner;
    private UnitActor towerData;

    public ObjectRenderer(PlayerController owner) {
        this.owner = owner;
        towerData = (UnitActor) this.owner.game;
    }

    public final void render(int renderPost, int receiver) {
        if (towerData.state == -1) {
            return;
        }
        for (int i = 0; i < towerData.shadowSlots.length; i++) {
            towerData.shadowSlots[i].render(renderPost, receiver);
        }
        int drawX = renderPost + owner.x;
        int drawY = receiver + owner.y;
        int sx = GameFacade.fromFixed(drawX);
        int sy = GameFacade.fromFixed(drawY);
        GameFacade.drawBitmap(towerData.playerState, sx, sy);
        GameFacade.drawBitmap(towerData.bodyBitmap, sx, sy);
        // Stun overlay is drawn and advanced only in state 16 with subState 3.
        if (towerData.state == 16 && towerData.subState == 3) {
            GameFacade.drawBitmap(towerData.stunBitmap, sx, sy);
            towerData.stunBitmap.updateFromClock();
        }
        int i;
        // An itemState of -128, or a negative index returned by getEventValue, skips the item
        // animation.
        if (towerData.itemState != -128 && (i = owner.getEventValue(towerData.itemState)) >= 0) {
            towerData.animations[i].draw(drawX, drawY);
        }
    }
}
