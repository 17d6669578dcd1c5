/*
 * Turns key presses and releases into changes of the shared UnitActor state, starting actions
 * through the controller's applyAction and the CombatState held in its movement field. Direction
 * and down presses go into the slotStates buffer through recordInput; the same code pressed twice
 * within rank time units runs tryCommand, which starts a state-36 move for directions or a
 * grounded stop for down. Action keys find a slot by action id, require a phase and a successful
 * trySpend, then enter the action and switch to state 26. While state 26 runs, fire and key 1 can
 * set queuedAttack, which CombatState.resetToIdle uses to chain the next action.
 */
package unnamed;

/**
 * Maps input events to actions; pressDown to pressRight return 0 when a double-tap command
 * ran and -128 otherwise.
 */
public class InputHandler extends SentinelValues {

	private PlayerController entity;
	private CombatState combat;
	private UnitActor data;

	public InputHandler(PlayerController owner) {
		this.entity = owner;
		this.data = (UnitActor) this.entity.game;
		// movement must already hold a CombatState, otherwise this cast throws ClassCastException.
		this.combat = (CombatState) this.entity.movement;
	}

	private void clearInputBuffer() {
		for (int index = 0; index < this.data.slotStates.length; index++) {
			// -128 marks an empty slot; checkCombo stops at the first one.
			this.data.slotStates[index] = -128;
		}

		this.data.lastTick = 0;
	}

	/**
	 * Buffers an input; a repeated input within the time window runs a command.
	 */
	private boolean recordInput(int cmd) {
		// No input is buffered in state 36.
		if (this.data.state == 36) {
			return false;
		}

		long now;

		// A gap longer than rank restarts the buffer with this input alone, so a single press
		// never runs a command.
		if ((now = GameFacade.getTime()) - this.data.lastTick > this.data.rank) {
			clearInputBuffer();
			this.data.slotStates[0] = cmd;
			this.data.lastTick = now;
			return false;
		} else {
			this.data.lastTick = now;

			// The input fills the first empty slot; if none is empty, the buffer restarts with
			// this input.
			for (int slot = 0; slot < this.data.slotStates.length; slot++) {
				if (this.data.slotStates[slot] == -128) {
					this.data.slotStates[slot] = cmd;
					break;
				}

				if (slot == this.data.slotStates.length - 1) {
					clearInputBuffer();
					this.data.slotStates[0] = cmd;
					this.data.lastTick = now;
				}
			}
		}

		return checkCombo();
	}

	private boolean checkCombo() {
		int first = -128;

		for (int slot = 0; slot < this.data.slotStates.length; slot++) {
			if (this.data.slotStates[slot] == -128) {
				break;
			}

			// Only a repeat of the first code fires: [-3, -4, -3] runs -3, while [-4, -3, -3] runs
			// nothing.
			if (first == -128) {
				first = this.data.slotStates[slot];
			} else if (first == this.data.slotStates[slot]) {
				return tryCommand(first);
			}
		}

		return false;
	}

	private boolean tryCommand(int code) {
		switch(code) {

		case -4:
		case -3:
			// Both directions cost UnitActor.speedY; in state 11 the move also consumes active,
			// yet true is returned even when active was false.
			if (!this.entity.trySpend(UnitActor.speedY)) {
				return false;
			} else {

				if (this.data.state == 11) {
					if (this.data.active) {
						this.data.active = false;
						this.data.subState = 32;
						this.entity.applyAction((byte) 36);
					}
				} else {
					this.data.subState = 31;
					this.entity.applyAction((byte) 36);
				}

				return true;
			}

		case -2:
			// Down always clears the buffer, then locks and stops the unit only when grounded.
			clearInputBuffer();

			if (this.entity.isGrounded()) {
				this.data.locked = true;
				this.data.velocityX = 0;
				return true;
			}

			return false;

		case -1:
			clearInputBuffer();

		default:
			return false;
		}
	}

	private void onDirectionReleased(int dir) {
		// Releasing a key other than the current facing does nothing, so letting go of an old
		// direction after turning has no effect.
		if (this.data.facing != dir) {
			return;
		}

		switch(this.data.state) {

		case 6:
			this.entity.applyAction((byte) 0);
			break;
		case 11:
			this.data.velocityX = 0;
		}
	}

	public final byte pressUp() {
		if (this.data.inputEnabled && this.data.attacking && this.data.state != 11 && this.data.state >= 0) {
			clearInputBuffer();
			this.data.subState = 20;
			// baseDamage is scaled by currentMana percent, e.g. 10 at 60 gives 6 before the facing
			// sign.
			this.data.velocityX = GameFacade.negateIfFlag(this.data.facing, this.data.baseDamage * this.data.currentMana / 100);
			this.entity.applyAction((byte) 11);
			return -128;
		} else {
			return -128;
		}
	}

	public final byte pressDown() {
		// Unlike the left and right presses, there is no state >= 0 check.
		if (this.data.inputEnabled && this.data.attacking) {
			if (recordInput(-2)) {
				return 0;
			} else {
				return -128;
			}
		} else {
			return -128;
		}
	}

	public final byte pressLeft() {
		if (this.data.inputEnabled && this.data.attacking && this.data.state >= 0) {
			// The direction is applied before buffering, so a double-tap both turns the unit and
			// may run the command.
			this.entity.applyDirection((byte) -3);

			if (recordInput(-3)) {
				return 0;
			} else {
				return -128;
			}
		} else {
			return -128;
		}
	}

	public final byte pressRight() {
		if (this.data.inputEnabled && this.data.attacking && this.data.state >= 0) {
			this.entity.applyDirection((byte) -4);

			if (recordInput(-4)) {
				return 0;
			} else {
				return -128;
			}
		} else {
			return -128;
		}
	}

	public final byte pressFire() {
		int slot = 0;

		if (this.data.heldItem != null) {
			// A held item takes over the fire key, and its spawn result is returned.
			return this.entity.bounds.spawnFromData(this.data.heldItem.script);
		} else {
			if (this.data.inputEnabled && this.data.hasTarget && this.data.state >= 0) {
				switch(this.data.state) {

				case 0:
				case 6:
				case 36:
					slot = this.combat.findSlotById(5);

					// The checks short-circuit, so trySpend only spends once phase, slot and the
					// state-36 sub-state 31 rule pass.
					if (this.data.phase == -128 || slot == -128 || this.data.state == 36 && this.data.subState != 31 || !this.entity.trySpend(this.data.actions[slot].resourceId)) {
						break;
					}

					this.data.currentAction = this.data.actions[slot];
					this.data.currentAction.enter((byte) 1);
					this.entity.applyAction((byte) 26);
					break;
				case 11:
					slot = this.combat.findSlotById(18);

					// The id-18 action needs stunned, set by CombatState.onCrouch for sub-state
					// 20, and clears it so it runs once per such entry.
					if (this.data.phase == -128 || slot == -128 || !this.data.stunned || !this.entity.trySpend(this.data.actions[slot].resourceId)) {
						break;
					}

					this.data.stunned = false;
					this.data.currentAction = this.data.actions[slot];
					this.data.currentAction.enter((byte) 1);
					this.entity.applyAction((byte) 26);
					break;
				case 26:
					this.data.queuedAttack = true;
				}

				return -128;
			}

			// With input or targeting off, state 26 still queues an attack for resetToIdle to
			// chain.
			if (26 == this.data.state) {
				this.data.queuedAttack = true;
			}

			return -128;
		}
	}

	public final byte pressKey1() {
		int slot = 0;

		// Unlike keys 3, 7 and 9, inputEnabled is not checked here.
		if (!this.data.hasTarget || this.data.state < 0) {
			return -128;
		}

		switch(this.data.state) {

		case 0:
		case 6:
			slot = this.combat.findSlotById(8);

			if (this.data.phase == -128 || slot == -128 || !this.entity.trySpend(this.data.actions[slot].resourceId)) {
				break;
			}

			this.data.currentAction = this.data.actions[slot];
			this.data.currentAction.enter((byte) 1);
			this.entity.applyAction((byte) 26);
			break;
		case 26:
			// Only a running kind-9 action accepts a queued follow-up from this key.
			if (this.data.currentAction.kind != 9) {
				break;
			}

			this.data.queuedAttack = true;
		}

		return -128;
	}

	public final byte pressKey3() {
		int slot = 0;

		// findSlotById runs first, so a missing id-10 action returns before any other check; keys
		// 7 and 9 do the same for ids 11 and 12.
		if ((slot = this.combat.findSlotById(10)) == -128 || !this.data.inputEnabled || !this.data.hasTarget || this.data.state < 0) {
			return -128;
		}

		switch(this.data.state) {

		case 0:
		case 6:
			if (this.data.phase == -128 || !this.entity.trySpend(this.data.actions[slot].resourceId)) {
				break;
			}

			this.data.currentAction = this.data.actions[slot];
			this.data.currentAction.enter((byte) 1);
			this.entity.applyAction((byte) 26);
		}

		return -128;
	}

	public final byte pressKey7() {
		int slot = 0;

		if ((slot = this.combat.findSlotById(11)) == -128 || !this.data.inputEnabled || !this.data.hasTarget || this.data.state < 0) {
			return -128;
		}

		switch(this.data.state) {

		case 0:
		case 6:
			if (this.data.phase == -128 || !this.entity.trySpend(this.data.actions[slot].resourceId)) {
				break;
			}

			this.data.currentAction = this.data.actions[slot];
			this.data.currentAction.enter((byte) 1);
			this.entity.applyAction((byte) 26);
		}

		return -128;
	}

	public final byte pressKey9() {
		int slot = 0;

		if ((slot = this.combat.findSlotById(12)) == -128 || !this.data.inputEnabled || !this.data.hasTarget || this.data.state < 0) {
			return -128;
		}

		switch(this.data.state) {

		case 0:
		case 6:
			if (this.data.phase == -128 || !this.entity.trySpend(this.data.actions[slot].resourceId)) {
				break;
			}

			this.data.currentAction = this.data.actions[slot];
			this.data.currentAction.enter((byte) 1);
			this.entity.applyAction((byte) 26);
		}

		return -128;
	}

	// releases of direction -3 and -4
	public final byte releaseLeft() {
		onDirectionReleased(-3);
		return -128;
	}

	public final byte releaseRight() {
		onDirectionReleased(-4);
		return -128;
	}
}
