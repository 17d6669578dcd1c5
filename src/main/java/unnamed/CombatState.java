/*
 * Runs a player unit's combat state machine, where data.state (0, 6, 11, 16, 26, 36, 50 and up)
 * together with data.subState decides which transitions, movements and animations apply. Handlers
 * read and write the shared UnitActor fields through data, move the PlayerController through
 * entity, and switch states through the inherited handleState and queueState or the controller's
 * applyAction. onLand turns the current state and sub-state into an animation index, so most
 * transitions set state or sub-state first and then call onLand. A hit enters through onCollide,
 * onStop steps along the knockback path it stores, and tryJump ends the hit once that path is used
 * up, while prepareState counts down the hit cooldown.
 */
package unnamed;

/**
 * Per-frame combat behaviour of a player unit; the owner's game is cast to UnitActor, so the
 * owner must carry a UnitActor or construction fails with a ClassCastException.
 */
public class CombatState extends PlayerState {

	/**
	 * entity and data come from the same owner; data is its game field seen as UnitActor and holds
	 * every value the handlers share.
	 */
	private PlayerController entity;
	private UnitActor data;

	public CombatState(PlayerController owner) {
		super(owner);
		this.entity = owner;
		this.data = (UnitActor) this.entity.game;
	}
	
	/**
	 * Applies a held direction key, if any.
	 * 
	 * @return the pressed direction or -128
	 */
	private byte chooseCounterMove() {
		// Key -3 is tested before -4, so -3 wins when both are held; onDirectionChanged may switch
		// state, so callers return on any result other than -128.
		if (GameFacade.isKeyPressed(-3)) {
			onDirectionChanged((byte) -3);
			return -3;
		}
		
		if (GameFacade.isKeyPressed(-4)) {
			onDirectionChanged((byte) -4);
			return -4;
		}
		
		return -128;
	}
	
	/**
	 * Reacts to direction changes.
	 * 
	 * @param direction the new facing
	 */
	public final void onDirectionChanged(byte direction) {
		// The old facing is kept so states 6 and 11 can tell a real turn from a repeated press in
		// the same direction.
		byte oldDir = this.data.facing;
		this.data.facing = direction;

		switch(this.data.state) {
		case 0:
			handleState((byte) 6);
			break;

		case 6:
			// With the same facing, state 6 is not entered again, so a held key does not re-enter
			// it on every repeat.
			if (oldDir != direction)
				handleState((byte) 6);
			break;

		case 11:
			// Horizontal speed is recomputed from the new facing: baseDamage, signed by
			// negateIfFlag.
			this.data.velocityX = GameFacade.negateIfFlag(this.data.facing, this.data.baseDamage);

			// Sub-state 29 leaves for state 6; any other sub-state only refreshes the animation,
			// and only when the facing really changed.
			if (this.data.subState != 29) {
				if (oldDir != this.data.facing) {
					onLand();
				}
			} else handleState((byte) 6);
			break;

		case 16:
			handleState((byte) 6);
			break;

		case 26:
			handleState((byte) 6);
			break;

		case 36:
			// Sub-state 31 goes to state 6, and sub-state 32 goes to state 11 with sub-state 25;
			// other sub-states are left unchanged.
			switch(this.data.subState) {
			case 31:
				handleState((byte) 6);
				break;

			case 32:
				this.data.subState = 25;
				handleState((byte) 11);
			}

			break;
		}
	}

	public final void onEnter() {
		// Nothing happens while a state-26 action whose mode is not 1 is running, or in state 16
		// with sub-state 1 or 4.
		if (this.data.state != 26 || this.data.currentAction == null || this.data.currentAction.mode == 1) {
			if (this.data.state != 16 || this.data.subState != 1 && this.data.subState != 4) {
				this.data.subState = 25;
				// Integer division halves the speed toward zero, e.g. 7 becomes 3 and -7 becomes
				// -3.
				this.data.velocityX = this.data.velocityX * 50 / 100;
				this.entity.applyAction((byte) 11);
			}
		}
	}

	/**
	 * Determines if these states may reposition.
	 * 
	 * @return true if can move
	 */
	public final boolean canMove() {
		// A non-null holdRange blocks movement before the state is looked at.
		if (this.data.holdRange != null) {
			return false;
		}

		// States below 50 other than -128 and -1 may move; state 11 passes, and 50 or more fails.
		if (this.data.state != -128 && this.data.state != -1 && this.data.state < 50) {
			return true;
		}

		return false;
	}

	/**
	 * Determines if the tiles below the entity are clear.
	 * 
	 * @see getOverlay
	 * @return true if clear
	 */
	public final boolean isGroundClear() {
		// Only states 0 and 6 are tested; any other state reports not clear.
		if (this.data.state != 0 && this.data.state != 6) {
			return false;
		}

		TileMap tileMap = GameFacade.getCurrentMap().world;
		int _init = this.entity.getX() / TileMap.TILE_WIDTH;
		// Columns run from the left edge's column up to one past the right edge's column,
		// exclusive, e.g. x 40, width 20, tile width 16 gives _init 2 and limit 60/16+1 = 4, so
		// columns 2 and 3.
		int limit = (this.entity.getX() + this.entity.getWidth()) / TileMap.TILE_WIDTH + 1;

		if (_init < 0) {
			_init = 0;
		}

		if (limit > tileMap.height2) {
			limit = tileMap.height2;
		}

		// The row comes from floorY, not from the entity's own y.
		int row = this.data.floorY / TileMap.TILE_HEIGHT;
		short type = 0;
		boolean blocked = false;

		for (int cursor = _init; cursor < limit; cursor++) {
			// Overlay types 3, 4 and -128 count as clear; the first other type ends the scan.
			if ((type = tileMap.getOverlay(row, cursor)) != 3 && type != 4 && type != -128) {
				blocked = true;
				break;
			}
		}

		return blocked ? false : true;
	}

	/*
	 * Determines if any action can be executed.
	 * 
	 * @return true if an action may start
	 */
	public final boolean canAct() {
		switch(this.data.state) {
		case 11:
			return false;

		case 26:
			if (!this.data.currentAction.isFlagged()) {
				return false;
			}

			break;

		case 36:
			if (this.data.subState == 32) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Starts the cooldown during which further hits are ignored.
	 */
	private void startCooldown() {
		// onCollide tests dead to ignore hits; prepareState advances stunTimer from 0 and calls
		// endCooldown when it reaches duration.
		this.data.stunTimer = 0;
		this.data.dead = true;
	}

	private void endCooldown() {
		this.data.stunTimer = 0;
		this.data.dead = false;
	}

	/**
	 * Applies a received hit unless the cooldown is running.
	 * 
	 * @param dir direction of the hit
	 * @param chargeRate sub-state to enter
	 * @param step amount taken from the gauge
	 * @param hitSections path followed after the hit
	 * @return true if state update should happen
	 */
	public final boolean onCollide(byte dir, byte chargeRate, int step, MovementPath hitSections) {
		// While the flag is set, a hit is dropped together with its damage.
		if (this.data.dead) return false;

		startCooldown();

		// The cooldown still starts when hurtLock is set, so a hit during a chain is swallowed
		// entirely.
		if (this.data.hurtLock != -128) return false;

		// turn towards the side the hit came from
		switch (dir) {
		case -4:
			queueState((byte) -3);
			break;

		case -3:
			queueState((byte) -4);
		}

		this.data.knockbackPath = hitSections;
		// step is scaled by radius as a percentage: step 30 with radius 50 removes 15, truncated
		// toward zero.
		this.data.health.add(-step * this.data.radius / 100);
		
		// Health is floored at 0, so a large hit never leaves it negative.
		if (this.data.health.value < 0) {
			this.data.health.value = 0;
		}
		
		// chargeRate becomes the state-16 sub-state, which tryJump later reads to decide how the
		// hit ends.
		this.data.subState = chargeRate;
		handleState((byte) 16);
		return true;
	}

	/**
	 * Pushes the entity back when it overlaps an active obstacle.
	 */
	private void resolveCollisions() {
		PlayerController2[] objList;

		if ((objList = this.entity.bounds.enemies) == null) {
			return;
		}

		for (int index = 0; index < objList.length; index++) {
			// Only non-null entries whose canMove returns true are tested.
			if (objList[index] != null && objList[index].canMove()) {
				if (GameFacade.collisionResult(this.entity.getX(), this.entity.getY(), this.entity.getWidth(), this.entity.getHeight(), objList[index].getX(), objList[index].getY(), objList[index].getWidth(), objList[index].getHeight()) == -128) {
					int diffX = this.entity.offsetX - this.entity.x;
					// Each overlap pulls offsetX 90 percent of the way back toward x, e.g. offsetX
					// 110 and x 100 gives -9; diffX is recomputed for each overlapping obstacle.
					this.entity.adjustOffsetX(-diffX * 90 / 100);
				}
			}
		}
	}

	/**
	 * Continues with a queued action or returns to idle.
	 */
	public final void resetToIdle() {
		this.data.armor = -128;

		int idleSlot = -128;

		// A follow-up needs the current action's id found by findSlotById, an attack queued or key
		// -5 held, and a kind other than 8; the found slot is reused as the next action.
		if ((idleSlot = findSlotById(this.data.currentAction.id)) != -128 && (this.data.queuedAttack || GameFacade.isKeyPressed(-5)) && this.data.currentAction.kind != 8) {
			this.data.currentAction = this.data.actions[idleSlot];
			this.data.currentAction.enter(this.data.team);
			this.data.queuedAttack = false;
			moveWithCollision(true);
		} else if (this.data.velocityY < 0) {
			this.data.subState = 21;
			handleState((byte) 11);
		} else handleState((byte) 0);
	}

	/**
	 * Updates shadow effects.
	 */
	public final void updateState() {
		super.updateState();

		for (int shadowIndex = 0; shadowIndex < this.data.shadowSlots.length; shadowIndex++) {
			this.data.shadowSlots[shadowIndex].onShow();
		}
	}

	/**
	 * Advances the hit cooldown.
	 */
	public final void prepareState() {
		if (this.data.dead) {
			// The cooldown advances one step per call; with duration 10, a hit at stunTimer 0
			// clears on the tenth call.
			this.data.stunTimer++;

			if (this.data.stunTimer >= this.data.duration) {
				endCooldown();
			}
		}

		// Mana grows by UnitActor.moveDelay on every call, before the base class prepares.
		this.entity.addMana(UnitActor.moveDelay);
		super.prepareState();

		for (int shadowIndex = 0; shadowIndex < this.data.shadowSlots.length; shadowIndex++) {
			// Slots are hidden here and shown again in updateState.
			this.data.shadowSlots[shadowIndex].onHide();
		}
	}

	/**
	 * Selects the animation for the current state.
	 */
	public final void onLand() {
		// The index is a base per state and sub-state plus flagToInt(facing); e.g. state 11
		// sub-state 25 uses base 30.
		int _facing = GameFacade.flagToInt(this.data.facing);
		int offset = 0;

		switch(this.data.state) {

		case 0:
			offset = offset + _facing;
			break;
		case 6:
			offset = offset + 2 + _facing;
			break;
		case 11:
			switch(this.data.subState) {

			case 4:
				offset = offset + 4 + _facing;
				break;
			case 20:
				offset = offset + 22 + _facing;
				break;
			case 21:
				offset = offset + 24 + _facing;
				break;
			case 22:
				offset = offset + 26 + _facing;
				break;
			case 23:
				offset = offset + 28 + _facing;
				break;
			case 25:
				offset = offset + 30 + _facing;
				break;
			case 29:
				// Sub-state 29 reuses base 22, the same as sub-state 20.
				offset = offset + 22 + _facing;
			}

			break;
		case 16:
			switch(this.data.subState) {

			case 0:
				offset = offset + 4 + _facing;
				break;
			case 1:
				offset = offset + 6 + _facing;
				break;
			case 3:
				offset = offset + 8 + _facing;
				break;
			case 4:
				offset = offset + 4 + _facing;
			}

			break;
		case 21:
			offset = offset + 10 + _facing;
			break;
		case 22:
			offset = offset + 12 + _facing;
			break;
		case 36:
			switch(this.data.subState) {

			case 31:
				offset = offset + 20 + _facing;
				break;
			case 32:
				offset = offset + 20 + _facing;
			}

			break;
		case 50:
			offset = offset + 16 + _facing;
			break;
		case 51:
			offset = offset + 18 + _facing;
		}

		// Combinations not listed keep base 0, the same as state 0.
		this.entity.setAnimation(offset);
	}

	/**
	 * Drop or idle.
	 */
	public final void onIdle() {
		// When checkDeath returns true, no transition happens.
		if (checkDeath()) {
			return;
		}

		switch(this.data.state) {

		case 11:
			// The first call in state 11 only switches to sub-state 29 and its animation; a later
			// call can turn, chain the id-5 action, or settle in state 0.
			if (this.data.subState != 29) {
				this.data.subState = 29;
				onLand();
				return;
			}

			if (chooseCounterMove() != -128) {
				return;
			}

			if (GameFacade.isKeyPressed(-5) && this.data.phase != -128) {
				int slot = findSlotById(5);
				this.data.currentAction = this.data.actions[slot];
				this.data.currentAction.enter(this.data.team);
				return;
			}

			break;
		case 16:
			// Leaving state 16 resets hurtLock to -128, so onCollide applies damage again.
			this.data.hurtLock = -128;

			if (chooseCounterMove() != -128) {
				return;
			}

			// A bottom edge still above floorY means the unit falls through onEnter instead of
			// standing.
			if (this.entity.getY() + this.entity.getHeight() < this.data.floorY) {
				onEnter();
				return;
			}

			break;
		case 22:
			// State 22 with sub-state 4 goes to state 16 sub-state 3 instead of idling.
			if (this.data.subState == 4) {
				this.data.subState = 3;
				handleState((byte) 16);
				return;
			}

			break;
		case 26:
			if (chooseCounterMove() != -128) {
				return;
			}

			break;
		case 36:
			while_block: {
				if (chooseCounterMove() != -128) {
					return;
				}

				// Sub-state 31 is cleared to -128; with key -5 held and a phase set, the id-5
				// action starts with team 1, otherwise control falls through to state 0.
				if (this.data.subState == 31) {
					this.data.subState = -128;

					if (!GameFacade.isKeyPressed(-5) || this.data.phase == -128) {
						break while_block;
					}

					int comboSlot = findSlotById(5);
					this.data.currentAction = this.data.actions[comboSlot];
					this.data.currentAction.enter((byte) 1);
					return;
				}
			}
		}

		// Every path reaching here turns input, attacking and targeting back on before settling in
		// state 0.
		this.data.inputEnabled = true;
		this.data.attacking = true;
		this.data.hasTarget = true;

		// Horizontal speed is kept only in state 36 sub-state 32, or in state 26 when
		// currentAction is null or its mode is 2.
		if ((this.data.state != 36 || this.data.subState != 32) && (this.data.state != 26 || this.data.currentAction != null && this.data.currentAction.mode != 2)) {
			this.data.velocityX = 0;
		}

		this.data.velocityY = 0;
		this.data.state = 0;
		onLand();
		moveWithCollision(true);
	}

	public final void onWalk() {
		if (this.data.state == 16) {
			this.data.hurtLock = -128;
		}

		this.data.inputEnabled = true;
		this.data.attacking = true;
		this.data.hasTarget = true;
		// Same derivation as state 11 in onDirectionChanged: baseDamage signed by facing.
		this.data.velocityX = GameFacade.negateIfFlag(this.data.facing, this.data.baseDamage);
		this.data.velocityY = 0;
		this.data.state = 6;
		onLand();
		moveWithCollision(true);
	}

	/**
	 * Enters state 11 for the current sub-state.
	 */
	public final void onCrouch() {
		if (this.data.state == 16) {
			this.data.hurtLock = -128;
		}

		this.data.hasTarget = true;
		this.data.attacking = true;

		// Sub-state 1 becomes 12, which below turns input off and skips onLand; sub-state 20 sets
		// velocityY to attackRange and sets stunned, which pressFire needs to start the id-18
		// action.
		switch(this.data.subState) {

		case 0:
		case 3:
		case 6:
		default:
			break;
		case 1:
			this.data.subState = 12;
			break;
		case 4:
			this.data.attacking = false;
			break;
		case 20:
			this.data.velocityY = this.data.attackRange;
			this.data.stunned = true;
			break;
		case 25:
			this.data.velocityY = 0;
		}

		this.data.state = 11;

		if (this.data.subState != 12) {
			this.data.inputEnabled = true;
			onLand();
		} else this.data.inputEnabled = false;
	}

	public final void onJump() {
		this.data.inputEnabled = false;
		// hurtLock 0 makes onCollide ignore damage until a handler resets it to -128.
		this.data.hurtLock = 0;
		this.data.state = 16;
		onLand();

		// With fewer than one frame the unit returns to state 0 at once; otherwise its position is
		// resolved.
		if (this.data.playerState.getFrameCount() < 1) {
			handleState((byte) 0);
		} else moveWithCollision(true);
	}

	public final void startFloat() {
		// hurtLock is checked before super.startFloat runs.
		if (this.data.state == 16) {
			this.data.hurtLock = -128;
		}

		super.startFloat();
		onLand();
		moveWithCollision(true);
	}

	/**
	 * Clears the vertical speed of a running action before leaving the state.
	 */
	public final void startClimb() {
		switch(this.data.state) {

		case 0:
		case 6:
		default:
			break;
		case 11:
			// State 11 keeps its vertical speed only when currentAction is null or its mode is 2.
			if (this.data.currentAction == null || this.data.currentAction.mode == 2) {
				break;
			}

			this.data.velocityY = 0;
		}

		super.startClimb();
		this.data.inputEnabled = false;
	}

	/**
	 * Disables input, releases the carried object and enters the end state.
	 */
	public final void enterEnd() {
		this.data.inputEnabled = false;

		// A non-null unitList is handed to the current map before state 53 is set.
		if (this.data.unitList != null) {
			GameFacade.getCurrentMap().addUnit(this.data.unitList);
		}

		this.data.state = 53;
	}

	public final void onOpen() {
		moveWithCollision(true);
	}

	public final void onClose() {
		// When moveToTarget returns true, the rest of the step is skipped.
		if (moveToTarget()) {
			return;
		}

		// Horizontal speed is scaled by currentHp percent: velocityX 8 at currentHp 50 moves 4.
		this.entity.adjustOffsetX(this.data.velocityX * this.data.currentHp / 100);
		this.entity.adjustOffsetY(this.data.velocityY);
		resolveCollisions();
		moveWithCollision(true);

		for (int cursor = 0; cursor < this.data.soundData.length; cursor++) {
			// One effect 1 spawns for each soundData entry equal to the current frame, so
			// duplicate entries spawn duplicates.
			if (this.data.playerState.frameIndex == this.data.soundData[cursor]) {
				spawnEffect(1, GameFacade.flagToInt(this.data.facing), this.entity.x, this.entity.y, true);
			}
		}
	}

	/**
	 * Moves the entity unless it is launching or landing.
	 */
	public final void onFire() {
		whiteSpace: {
			// Sub-states 20 and 29 skip the offset and gauge update but still call
			// moveWithCollision.
			if (this.data.subState == 20 || this.data.subState == 29) {
				break whiteSpace;
			}

			this.entity.adjustOffsetX(this.data.velocityX);
			this.entity.adjustOffsetY(this.data.velocityY);
			raiseGauge();
			resolveCollisions();
		}

		moveWithCollision(true);
	}

	public final void updateClimb() {
		super.updateClimb();

		// Only mode-2 actions keep their velocity during the climb.
		if (this.data.currentAction != null && this.data.currentAction.mode == 2) {
			this.entity.adjustOffsetX(this.data.velocityX);
			this.entity.adjustOffsetY(this.data.velocityY);
			raiseGauge();
		}

		moveWithCollision(true);
	}

	/**
	 * Ends the hit path according to the current sub-state.
	 * 
	 * @return true if the sub-state was handled
	 */
	public final boolean tryJump() {
		boolean result = false;

		switch(this.data.subState) {

		// Sub-states 0 and 3 drop the path and return to state 0; sub-states 1 and 4 leave for
		// state 11 with the last section as velocity, and sub-state 1 also becomes 12 and runs one
		// onFire step.
		case 0:
			this.data.knockbackPath = null;
			this.entity.clearSubState();
			handleState((byte) 0);
			result = true;
			break;
		case 1:
			this.data.inputEnabled = false;
			// count has already moved past the last section, so the final section is read at
			// count - 1.
			this.data.velocityX = GameFacade.negateIfFlag(this.data.facing, this.data.knockbackPath.getXAt(this.data.count - 1));
			this.data.velocityY = this.data.knockbackPath.getYAt(this.data.count - 1);
			this.data.knockbackPath = null;
			this.data.subState = 12;
			handleState((byte) 11);
			onFire();
			result = true;
			break;
		case 3:
			this.data.knockbackPath = null;
			this.entity.clearSubState();
			handleState((byte) 0);
			result = true;
			break;
		case 4:
			this.data.inputEnabled = false;
			this.data.velocityX = GameFacade.negateIfFlag(this.data.facing, this.data.knockbackPath.getXAt(this.data.count - 1));
			this.data.velocityY = this.data.knockbackPath.getYAt(this.data.count - 1);
			this.data.knockbackPath = null;
			handleState((byte) 11);
			result = true;
		}

		// Other sub-states return false, so onStop keeps advancing count.
		return result;
	}

	/**
	 * Steps along the hit path.
	 */
	public final void onStop() {
		// With no path, only count advances.
		if (this.data.knockbackPath == null) {
			this.data.count++;
			return;
		}

		// Each call moves by one section, X signed by facing; with 3 sections, counts 0 to 2 move,
		// count 2 also stores its X as velocityX, and count 3 calls tryJump.
		if (this.data.count < this.data.knockbackPath.getCount()) {
			int damage = GameFacade.negateIfFlag(this.data.facing, this.data.knockbackPath.getXAt(this.data.count));
			this.entity.adjustOffsetX(damage);
			this.entity.adjustOffsetY(this.data.knockbackPath.getYAt(this.data.count));

			if (this.data.count == this.data.knockbackPath.getCount() - 1) {
				this.data.velocityX = damage;
			}
		} else {
			if (tryJump()) {
				return;
			}
		}

		this.data.count++;
		moveWithCollision(true);
	}

	/**
	 * Steps through the sprite frames of sub-states 31 and 32.
	 */
	public final void updateFloat() {
		switch(this.data.subState) {

		case 31:
		case 32:
			{
				// With 5 sprite frames, counts 0 to 3 advance, and count 4 moves once more and
				// then returns to state 0.
				int isFinished = (this.data.count < this.data.spriteFrames.length - 1) ? 0 : 1;

				GameFacade.spawnFromPool(this.data.shadowSlots, 0, GameFacade.flagToInt(this.data.facing), this.entity.x, this.entity.y, false);

				// Effect 3 spawns only in sub-state 31 before the end, when the entity's speed
				// magnitude is at least this frame's and count ends a spriteSet group; spriteSet 3
				// fires at counts 2, 5 and 8.
				if (this.data.subState == 31 && isFinished == 0 && GameFacade.absValue(this.entity.speed) >= GameFacade.absValue(this.data.spriteFrames[this.data.count]) && this.data.count % this.data.spriteSet == this.data.spriteSet - 1) {
					spawnEffect(3, GameFacade.flagToInt(this.data.facing), this.entity.x, this.entity.y, true);
				}

				this.entity.adjustOffsetX(GameFacade.negateIfFlag(this.data.facing, this.data.spriteFrames[this.data.count]));
				this.entity.onUpdate();

				if (isFinished == 0) {
					this.data.count++;

					// After count advances, effect 10 spawns when the new count ends a spriteSet
					// group.
					if (this.data.count % this.data.spriteSet == this.data.spriteSet - 1) {
						spawnEffect(10, GameFacade.flagToInt(this.data.facing), this.entity.offsetX + GameFacade.negateIfFlag(this.data.facing, 0), this.entity.y + 0, true);
					}
				} else {
					handleState((byte) 0);
				}

				resolveCollisions();
				moveWithCollision(true);
				break;
			}
		default:
			break;
		}
	}

	public final void updateCrouch() {
		// floorContact drops to 0 only when a sub-state advanced or ended this step, and then
		// entity.onUpdate is skipped.
		int floorContact = 1;

		switch(this.data.subState) {

		case 20:
			if (this.data.playerState.isLastFrame()) {
				this.data.subState = 21;
				onLand();
				floorContact = 0;
				spawnEffect(12, GameFacade.flagToInt(this.data.facing), this.entity.offsetX, this.entity.offsetY, true);
			}

			break;
		case 21:
			// Sub-state 21 waits on speed, not frames, and advances once velocityY exceeds
			// UnitActor.speedX.
			if (this.data.velocityY > UnitActor.speedX) {
				this.data.subState = 22;
				onLand();
				floorContact = 0;
			}

			break;
		case 22:
			if (this.data.playerState.isLastFrame()) {
				this.data.subState = 23;
				onLand();
				floorContact = 0;
			}

			break;
		case 23:
			if (this.data.playerState.isLastFrame()) {
				this.data.subState = 25;
				onLand();
				floorContact = 0;
			}

			break;
		case 29:
			if (this.data.playerState.isLastFrame()) {
				handleState((byte) 0);
				floorContact = 0;
			}

			break;
		default:
			break;
		}

		if (floorContact != 0) {
			this.entity.onUpdate();
		}
	}
}
