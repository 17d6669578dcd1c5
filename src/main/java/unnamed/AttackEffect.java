/*
 * Reads one effect record for a skill id and spawns that effect either from a shooter pool or on
 * the player. The constructor pulls four items from the record in order: kind, mode, distance and
 * offset. findTarget always spawns from the pool at a random point of the region and ignores mode,
 * distance and offset. applyAt and apply spawn on the player and pick the position by mode. Both
 * pass the facing, turned into an int, as the effect's direction.
 */
package unnamed;

public class AttackEffect {

    private byte skillId;
    private byte kind;
    private byte mode;
    private int distance;
    private int offset;

    public AttackEffect(byte skillId) {
        this.skillId = skillId;
        ParamBlock params = GameFacade.getLightPutEntry(this.skillId);
        kind = ((Byte) params.getItem(0)).byteValue();
        mode = ((Byte) params.getItem(1)).byteValue();
        distance = ((Integer) params.getItem(2)).intValue();
        offset = ((Integer) params.getItem(3)).intValue();
    }

    /**
     * effectRegion is read as two pairs of randomRange bounds, indices 0 and 1 for x and 2 and 3
     * for y; the spawnFromPool result is returned unchanged.
     */
    public final int findTarget(MonsterSprite[] shooterUnits, byte direction, int[] effectRegion) {
        int offsetX = GameFacade.randomRange(effectRegion[0], effectRegion[1]);
        int offsetY = GameFacade.randomRange(effectRegion[2], effectRegion[3]);
        return GameFacade.spawnFromPool(shooterUnits, kind, direction, offsetX, offsetY, true);
    }

    public final void applyAt(ActorBase2 player, int[] effectRegion) {
        int offsetX = GameFacade.randomRange(effectRegion[0], effectRegion[1]);
        int offsetY = GameFacade.randomRange(effectRegion[2], effectRegion[3]);
        // Mode 0 places the hit distance ahead of the player's facing; mode 2 at the random
        // region point.
        switch (mode) {
            case 0:
                // negateIfFlag sets the sign of distance from the facing, so one record serves
                // both directions, while offset is added to y unchanged.
                int d = GameFacade.negateIfFlag(player.game.facing, distance);
                player.spawnEffect(kind, GameFacade.flagToInt(player.game.facing), player.offsetX + d, player.offsetY + offset, true);
                break;
            case 2:
                player.spawnEffect(kind, GameFacade.flagToInt(player.game.facing), offsetX, offsetY, true);
                break;
        }
    }

    /**
     * Mode 1 uses floorY instead of the player's own y offset; other modes do nothing.
     */
    public final void apply(ActorBase2 player) {
        int d = GameFacade.negateIfFlag(player.game.facing, distance);
        switch (mode) {
            case 0:
                player.spawnEffect(kind, GameFacade.flagToInt(player.game.facing), player.offsetX + d, player.offsetY + offset, true);
                break;
            case 1:
                player.spawnEffect(kind, GameFacade.flagToInt(player.game.facing), player.offsetX + d, player.game.floorY + offset, true);
                break;
        }
    }
}
