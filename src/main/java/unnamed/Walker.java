/*
 * Extends a strip from its start point, attaches the nearest qualifying candidate, then retracts.
 * In state2 0, updateState grows the width by the absolute speed and tests candidates from
 * world2.enemies against the strip's rectangle; a hit becomes world3.game.actor and switches to
 * state2 1. In state2 1 the width shrinks while the attached actor follows the target offset. At
 * width 0, updateState ends the walker when player.actor is null, otherwise onHide hands over to a
 * new player action.
 */
package unnamed;

public class Walker extends StatefulSprite {
  /**
   * Reads the entry selected by stage2 in a fixed order: bitmap name, speedX, speedY, frame,
   * power, two target offsets and two attack offsets; each item's type must match its cast.
   */
  public Walker(byte stage2, Stage stage, ActorBase2 enemy, int x, int y,
                int[] params) {
    super(stage, enemy.game.team, enemy.game.facing, x, y, params);
    world3 = enemy;
    player = enemy.game;

    ParamBlock paramBlock = GameFacade.getBodyBulletEntry(stage2);
    short gameData = 0;
    sprite = GameFacade.loadBitmap((String) paramBlock.getItem(gameData++));
    speedX = ((Integer) paramBlock.getItem(gameData++));
    speedY = ((Integer) paramBlock.getItem(gameData++));
    frame = ((Integer) paramBlock.getItem(gameData++));
    power = ((Byte) paramBlock.getItem(gameData++));
    offsetX2 = ((Integer) paramBlock.getItem(gameData++));
    offsetY2 = ((Integer) paramBlock.getItem(gameData++));
    attackOffsetX = ((Integer) paramBlock.getItem(gameData++));
    attackOffsetY = ((Integer) paramBlock.getItem(gameData++));

    this.x = x;
    this.y = y;

    setState2((byte) 0);
    setState((byte) 2);
  }

  private void setState2(byte stage2) {
    stateTimer = 0;

    state2 = stage2;
    switch (state2) {
    case 0:
      // Extending uses sequence 0 or 1 and retracting uses 2 or 3, picked by the player's facing
      // through flagToInt; stateTimer restarts on each change.
      int move = GameFacade.flagToInt(player.facing);
      sprite.setSequence(0 + move);
      break;
    case 1:
      sprite.setSequence(2 + GameFacade.flagToInt(player.facing));
    }
  }

  private void updateTargetPosition() {
    int targetX = this.x + offsetX2;
    // With flags -4, the target is measured from the far end, x + width, instead of from x.
    if (flags == -4) {
      targetX =
          this.x + width + GameFacade.negateIfFlag(flags, offsetX2);
    }
    world3.game.actor.offsetX = targetX;
    world3.game.actor.offsetY = (this.y + offsetY2);
  }

  public final void updateState() {
    int speed =
        GameFacade.negateIfFlag(this.flags, speedX);
    // width is kept in the same fixed-point units as these bounds, since render converts it with
    // fromFixed.
    int boundsWidth = sprite.getCurrentBoundsWidthFixed();

    if (state2 == 0) {
      if (this.flags == -3) {
        moveX(speed);
      }

      // Width grows each tick by absValue of the speed; once it reaches the frame bounds it is
      // clamped and the overflow still moves the walker.
      width += GameFacade.absValue(speed);

      // Example: bounds 100, width 90 and speed 15 give 105, so 5 more is moved and width clamps
      // to 100; at sequence position 0 the walker then retracts without a search.
      if (width >= boundsWidth) {
        int overflow = width - boundsWidth;
        if (this.flags == -3) {
          moveX(overflow);
        }

        width = boundsWidth;

        if (sprite.frameIndex == 0) {
          setState2((byte) 1);
          return;
        }
      }

      int widthNow = width;
      int boundsHeight = sprite.getCurrentBoundsHeightFixed();
      int px = this.x;
      int py = this.y;
      PlayerController2[] candidates = null;
      if ((candidates = world2.enemies) != null) {
        // -128 marks "no candidate found"; only entries that collisionResult reports as
        // overlapping (-128) are considered.
        int best = -128;
        int bestDist = Integer.MAX_VALUE;
        // Picks the candidate with the smallest horizontal distance from world3's offsetX; ties
        // keep the earlier index.
        for (int index = 0; index < candidates.length; index++) {
          if ((candidates[index] == null)
              || (!candidates[index].canMove())
              || (!candidates[index].isOnGround())
              || (GameFacade.collisionResult(px, py, widthNow, boundsHeight,
                  candidates[index].getLeft(), candidates[index]
                      .getTop(), candidates[index].getFrameW(),
                  candidates[index].getFrameH()) != -128)) {
            continue;
          }
          int dist =
              GameFacade.absValue(world3.offsetX - candidates[index].offsetX);
          if (dist < bestDist) {
            best = index;
            bestDist = dist;
          }
        }

        // The attached actor gets event -4 or -3 depending on flags, is moved to the target point,
        // and receives action 31 and the power value before retraction starts.
        if (best != -128) {
          world3.game.actor = candidates[best];
          if (this.flags == -3) {
            world3.game.actor.applyEvent((byte) -4);
          } else {
            world3.game.actor.applyEvent((byte) -3);
          }
          updateTargetPosition();
          candidates[best].applyAction((byte) 31);
          candidates[best].addScore(power);
          setState2((byte) 1);
        } else {
          world3.game.actor = null;
        }
      } else {
        world3.game.actor = null;
      }
    } else if (state2 == 1) {
      if (this.flags == -3) {
        moveX(-speed);
      }

      width -= GameFacade.absValue(speed);

      if (world3.game.actor != null) {
        updateTargetPosition();
      }
      if (width <= 0) {
        width = 0;

        // With nothing attached, reaching width 0 ends the walker here; with an attachment, onHide
        // finishes instead.
        if (player.actor == null) {
          world3.updateMovement();
          setState((byte) 100);
        }
      }
    }

    if (state2 == 0) {
      int pixelX = 0;
      if (this.flags == -3) {
        pixelX = this.x + attackOffsetX;
      } else if (this.flags == -4) {
        pixelX = this.x + width - attackOffsetX;
      }

      int row = player.floorY / TileMap.TILE_HEIGHT;
      int col = pixelX / TileMap.TILE_WIDTH;

      int ax;
      if (player.facing == -3) {
        ax = -4;
      } else {
        ax = -3;
      }

      TileMap tileMap = GameFacade.getCurrentMap().world;
      // An effect spawns only where the tip's tile has an overlay and the tile above has none, or
      // the tip is in the top row.
      if ((col >= 0) && (col < tileMap.height2)
          && (tileMap.getOverlay(row, col) != -128)
          && ((row < 1) || (tileMap.getOverlay(row - 1, col) == -128))) {
        world3.spawnEffect(3, GameFacade.flagToInt((byte) ax),
            pixelX, player.floorY + attackOffsetY, true);
      }
    }
    stateTimer++;
  }

  public final void onHide() {
    if (state == 100) {
      return;
    }

    // The sprite animation advances here, once per onHide call, which drives the frameIndex check
    // in updateState.
    sprite.updateFromClock();

    if ((state2 == 1) && (width <= 0)) {
      if (player.actor != null) {
        int hitIndex = player.currentAction.id;
        player.currentAction = player.actions[world3.getBoundX(hitIndex)];
        player.currentAction.enter(player.team);
        setState((byte) 100);
      }
    }
  }

  public final void render(int cameraX, int cameraY) {
    int screenX = GameFacade.fromFixed(this.x + cameraX);
    int screenY = GameFacade.fromFixed(this.y + cameraY);
    int widthPx = GameFacade.fromFixed(width);
    int offset = 0;

    GameFacade.setClip(screenX, screenY, widthPx,
        sprite.getCurrentBoundsHeight());

    // With flags -4, the bitmap shifts so its right edge meets the clip's right edge; for example,
    // bounds 40 and width 10 give offset -30, showing the rightmost 10 pixels.
    switch (flags) {
    case -4:
      offset = -sprite.getCurrentBoundsWidth() + widthPx;
      break;
    }

    GameFacade.drawBitmap(sprite, screenX + offset, screenY);
    GameFacade.resetClip();
  }

  private Sprite sprite;
  private int offsetX2;
  private int offsetY2;
  private final int attackOffsetY;
  private final int attackOffsetX;
  private byte power;
  private byte state2;

  private GameContext player;

  private ActorBase2 world3;
}
