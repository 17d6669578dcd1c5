/*
 * Moves a view position (x, y) to follow a target actor. Horizontally it keeps the target's
 * offsetX plus getRight on LOWER_LIMIT or UPPER_LIMIT, chosen by the target's facing code -4 or
 * -3. The mode held in facing picks how it gets there: 0 snaps, 1 steps with a growing stride, and
 * 2 halves the remaining gap each call. Vertically adjustToCenter eases toward TARGET_POS inside
 * clampMin..clampMax. A state of 2 plays a waypoint table into width and height, and reset returns
 * the state to -128. setTarget must come before update, because the motion code reads target
 * without checking it.
 */
package unnamed;

public class ScrollController extends ActorBase {
   /**
    * LOWER_LIMIT is 72 passed through toFixed, and UPPER_LIMIT lies the same distance in from
    * screenWidth, so the two limits mirror each other.
    */
   public static final int LOWER_LIMIT = GameFacade.toFixed(72);
   public static final int UPPER_LIMIT = GameConstants.screenWidth - LOWER_LIMIT;
   public static final int TARGET_POS = GameFacade.toFixed(250);
   /**
    * Edge position recorded when mode 2 starts; decelerate moves it halfway to the limit on each
    * call.
    */
   private int brakeAnchor;
   /**
    * Target facing recorded when the current mode began; a mismatch restarts mode 1, and the -128
    * set by setTarget forces that restart.
    */
   private byte lastKind;
   public int maxOffset;
   public int minOffset;
   public ActorBase2 target;
   /**
    * Bounds for getBottom, applied after every vertical adjustment; set through setClamp.
    */
   private int clampMin;
   private int clampMax;

   /**
    * target is still null here, so setMode(0) returns before reading it. A state of -128 means no
    * waypoint playback, the same value reset uses.
    */
   public ScrollController(Stage bounds) {
      this.setMode((byte)0);
      this.state = -128;
      this.frames = null;
   }

   public final void update() {
      // Direction codes -4 and -3 choose which limit the view anchors to.
      switch(this.target.game.facing) {
      case -4:
         this.x = UPPER_LIMIT - this.target.offsetX;
         break;
      case -3:
         this.x = LOWER_LIMIT - this.target.offsetX;
         break;
      default:
         break;
      }

      // Keeps the target's offsetY at TARGET_POS, then the clamp range overrides that. When
      // clampMin exceeds clampMax, clampMax wins because it is applied last.
      this.y = TARGET_POS - this.target.offsetY;
      if(this.getBottom() < this.clampMin) {
         this.y = this.clampMin;
      }

      if(this.getBottom() > this.clampMax) {
         this.y = this.clampMax;
      }

      // updateMotion runs twice, so easing, stepping and braking each advance two steps per update
      // call.
      this.updateMotion();
      this.updateMotion();
   }

   /**
    * The copy holds (width, height) pairs, and playback starts at the first pair; updateMotion
    * consumes one pair per call.
    */
   public final void setWaypoints(int[] waypoints) {
      this.originY = 0;
      this.state = 2;
      this.frames = GameFacade.copyArray(waypoints);
   }

   public final void reset() {
      this.width = 0;
      this.height = 0;
      this.originY = 0;
      this.state = -128;
   }

   public final void setClamp(int min, int max) {
      this.clampMin = min;
      this.clampMax = max;
   }

   public final void setTarget(ActorBase2 target) {
      this.target = target;
      this.lastKind = -128;
   }

   /**
    * originX counts the calls spent in the new mode, and stepAlongTarget grows its stride from it.
    */
   public final void setMode(byte mode) {
      this.originX = 0;
      this.facing = mode;
      switch(this.facing) {
      case 0:
         if(this.target == null) {
            return;
         }

         switch(this.target.game.facing) {
         case -4:
            this.x = LOWER_LIMIT - this.target.offsetX;
            break;
         case -3:
            this.x = UPPER_LIMIT - this.target.offsetX;
            break;
         default:
            break;
         }

         return;
      case 1:
         this.lastKind = this.target.game.facing;
         return;
      case 2:
         // Braking starts from the current edge.
         this.brakeAnchor = this.target.offsetX + this.getRight();
         this.lastKind = this.target.game.facing;
         break;
      default:
         break;
      }

   }

   /**
    * The edge counts as short of the limit for its facing. When it sits exactly on the limit, or
    * the facing is neither -4 nor -3, this check and isAboveLimit are both false, and the stepping
    * methods fall back to mode 0.
    */
   private boolean isBelowLimit() {
      ActorBase2 target = this.target;
      int edge = target.offsetX + this.getRight();
      if(target.game.facing == -4 && edge < LOWER_LIMIT) {
         return true;
      } else {
         return target.game.facing == -3 && edge < UPPER_LIMIT;
      }
   }

   private boolean isAboveLimit() {
      ActorBase2 target = this.target;
      int edge = target.offsetX + this.getRight();
      if(target.game.facing == -4 && edge > LOWER_LIMIT) {
         return true;
      } else {
         return target.game.facing == -3 && edge > UPPER_LIMIT;
      }
   }

   /**
    * Keeps getRight within -minOffset..maxOffset. Reaching either bound snaps x to that bound and
    * drops to mode 0, which ends any stepping or braking.
    */
   private void clampSpeed() {
      if(this.getRight() > this.maxOffset) {
         this.setMode((byte)0);
         this.x = this.maxOffset;
      } else if(this.getRight() < -this.minOffset) {
         this.setMode((byte)0);
         this.x = -this.minOffset;
      }

   }

   public final void stepAlongTarget() {
      if(!this.isBelowLimit() && !this.isAboveLimit()) {
         this.setMode((byte)0);
      } else {
         ActorBase2 target = this.target;
         // A change of facing during the step restarts mode 1 with originX back at 0.
         if(this.lastKind != target.game.facing) {
            this.setMode((byte)1);
         } else {
            // On the first call after entering mode 1, originX is 0, so no move is made; only the
            // bound checks and the counter increment run.
            if(this.originX >= 1) {
               byte direction = target.game.facing;
               // The step grows by 100 per frame after the first: originX 1 gives 0, and originX 4
               // gives 300. It is capped at 900 plus absValue of the target's speed.
               int step = (this.originX - 1) * 100;
               int sine = GameFacade.absValue(target.speed);
               if(step > 900 + sine) {
                  step = 900 + sine;
               }

               int pivot = target.offsetX + this.getRight();
               switch(direction) {
               case -4:
                  // Once within 1000 of LOWER_LIMIT, stepping hands over to mode 2 and runs one
                  // braking step straight away. For example, a pivot 800 above the limit switches
                  // at once.
                  if(pivot - LOWER_LIMIT <= 1000) {
                     this.setMode((byte)2);
                     this.decelerate();
                     return;
                  }

                  // Facing -4 moves by -step toward LOWER_LIMIT, and reaching or passing the limit
                  // ends stepping.
                  if(pivot > LOWER_LIMIT) {
                     this.moveX(-step);
                     if(this.getRight() + target.offsetX <= LOWER_LIMIT) {
                        this.setMode((byte)0);
                     }
                  } else {
                     this.setMode((byte)0);
                  }
                  break;
               case -3:
                  if(UPPER_LIMIT - pivot <= 1000) {
                     this.setMode((byte)2);
                     this.decelerate();
                     return;
                  }

                  if(pivot >= UPPER_LIMIT) {
                     this.setMode((byte)0);
                     return;
                  }

                  this.moveX(step);
                  if(this.getRight() + target.offsetX >= UPPER_LIMIT) {
                     this.setMode((byte)0);
                     return;
                  }
                  break;
               default:
                  break;
               }
            }

            // Whatever the step did, the edge is pulled back into LOWER_LIMIT..UPPER_LIMIT before
            // the offset bounds are applied.
            if(target.offsetX + this.getRight() < LOWER_LIMIT) {
               this.x = LOWER_LIMIT - target.offsetX;
            } else if(target.offsetX + this.getRight() > UPPER_LIMIT) {
               this.x = UPPER_LIMIT - target.offsetX;
            }

            this.clampSpeed();
            ++this.originX;
         }
      }
   }

   /**
    * Each call halves the gap between brakeAnchor and the limit and places x so the edge sits that
    * half-gap short of the limit. For example, a gap of 1600 gives 800 and then 400. Braking stops
    * once the half-gap or the remaining distance reaches 80 or less.
    */
   public final void decelerate() {
      if(!this.isBelowLimit() && !this.isAboveLimit()) {
         this.setMode((byte)0);
      } else {
         ActorBase2 target = this.target;
         if(this.lastKind != target.game.facing) {
            this.setMode((byte)1);
         } else {
            byte direction = target.game.facing;
            int edge = target.offsetX + this.getRight();
            int temp;
            switch(direction) {
            case -4:
               temp = (LOWER_LIMIT - this.brakeAnchor) / 2;
               this.brakeAnchor += temp;
               if(GameFacade.absValue(LOWER_LIMIT - edge) <= 80 || GameFacade.absValue(temp) <= 80) {
                  this.setMode((byte)0);
                  break;
               }

               if(edge <= LOWER_LIMIT) {
                  this.setMode((byte)0);
                  break;
               }

               // Here temp is negative when the anchor is above LOWER_LIMIT, so subtracting it
               // puts the edge |temp| above the limit.
               this.x = LOWER_LIMIT - temp - target.offsetX;
               if(this.getRight() + target.offsetX <= LOWER_LIMIT || GameFacade.absValue(temp) < 80 || GameFacade.absValue(LOWER_LIMIT - (target.offsetX + this.getRight())) < 80) {
                  this.setMode((byte)0);
               }
               break;
            case -3:
               temp = (UPPER_LIMIT - this.brakeAnchor) / 2;
               this.brakeAnchor += temp;
               // Unlike case -4, this distance test does not go through absValue.
               if(UPPER_LIMIT - edge <= 80 || GameFacade.absValue(temp) <= 80) {
                  this.setMode((byte)0);
                  break;
               }

               if(edge >= UPPER_LIMIT) {
                  this.setMode((byte)0);
                  break;
               }

               // Here temp is positive when the anchor is below UPPER_LIMIT, so the edge lands
               // temp below the limit.
               this.x = UPPER_LIMIT - temp - target.offsetX;
               if(this.getRight() + target.offsetX >= UPPER_LIMIT || GameFacade.absValue(temp) < 80 || UPPER_LIMIT - (target.offsetX + this.getRight()) < 80) {
                  this.setMode((byte)0);
               }
               break;
            default:
               break;
            }

            this.clampSpeed();
            ++this.originX;
         }
      }
   }

   private void adjustToCenter() {
      // Eases y so that floorY plus getBottom approaches TARGET_POS, moving a quarter of the gap
      // per call with a floor of 50. A gap of 400 moves 100, and a gap of 120 gives 30, raised to
      // 50. An overshoot, or a gap under 50, snaps y exactly.
      int offset = (this.target.game).floorY;
      int bottom = offset + this.getBottom();
      int adjust = GameFacade.absValue(TARGET_POS - bottom);
      if((adjust /= 4) < 50) {
         adjust = 50;
      }

      if(bottom < TARGET_POS) {
         this.moveY(adjust);
         if(this.getBottom() > TARGET_POS - offset || TARGET_POS - bottom < 50) {
            this.y = TARGET_POS - offset;
         }
      } else if(bottom > TARGET_POS) {
         this.moveY(-adjust);
         if(this.getBottom() < TARGET_POS - offset || bottom - TARGET_POS < 50) {
            this.y = TARGET_POS - offset;
         }
      }

      // Overrides the easing whenever the target's offsetY would pass TARGET_POS. The clamp range
      // below is applied last and takes priority.
      if(this.target.offsetY + this.getBottom() > TARGET_POS) {
         this.y = TARGET_POS - this.target.offsetY;
      }

      if(this.getBottom() < this.clampMin) {
         this.y = this.clampMin;
      }

      if(this.getBottom() > this.clampMax) {
         this.y = this.clampMax;
      }

   }

   public final byte getPathMode() {
      return this.state;
   }

   public final void updateMotion() {
      this.adjustToCenter();
      ActorBase2 target = this.target;
      ActorBase2 entity = target;
      byte direction = target.game.facing;
      switch(this.state) {
      case 2:
         // Each call copies one pair into width and height. After frames.length / 2 pairs, reset
         // ends playback, and an odd trailing element is never read.
         if(this.originY < this.frames.length / 2) {
            this.width = this.frames[this.originY * 2];
            this.height = this.frames[this.originY * 2 + 1];
            ++this.originY;
            break;
         }

         this.reset();
         break;
      default:
         break;
      }

      switch(this.facing) {
      case 0:
         if(this.lastKind != direction) {
            this.setMode((byte)1);
            return;
         }

         int edge = entity.offsetX + this.getRight();
         // Both branches of each test assign the same value, so mode 0 puts the edge on the limit
         // whenever the two differ.
         if(direction == -3) {
            if(edge < UPPER_LIMIT) {
               this.x = UPPER_LIMIT - entity.offsetX;
            } else if(edge > UPPER_LIMIT) {
               this.x = UPPER_LIMIT - entity.offsetX;
            }
         } else if(direction == -4) {
            if(edge > LOWER_LIMIT) {
               this.x = LOWER_LIMIT - entity.offsetX;
            } else if(edge < LOWER_LIMIT) {
               this.x = LOWER_LIMIT - entity.offsetX;
            }
         }

         this.clampSpeed();
         return;
      case 1:
         this.stepAlongTarget();
         return;
      case 2:
         this.decelerate();
         break;
      default:
         break;
      }
   }
}
