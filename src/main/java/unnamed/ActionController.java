package unnamed;

/**
 * Built from a template record. attachOwner must run before enter or tick, because those use owner
 * and ownerData.
 */
public class ActionController {

    private byte[] eventTypes;
    private Trigger[] regions;
    private int power;
    public byte stage;
    private MovementPath pathA;
    private MovementPath pathB;
    public final MovementPath path;
    private GameContext ownerData;
    private byte flag;
    private byte layer;
    private byte hitPower;
    public byte mode;
    public ActorBase2 owner;
    public byte delta;
    private WaveSpawner script;
    private final byte loopMode;
    public final byte kind;
    public final int id;
    private int frame;
    private byte[] hitFrames;
    private AttackEffect[] hitActions;
    private AttackEffect[] hitHandlers;
    private AttackEffect[] endActions;
    private byte[] triggerFrames;
    private EffectGroup[] triggers;
    private int pendingFlag;
    public int templateId;
    public int resourceId;

    /**
     * Constructs a controller from the given template id.
     *
     * @param templateId template id used to build this controller
     */
    public ActionController(int templateId) {
        this.templateId = templateId;
        ParamBlock paramBlock = GameFacade.getSkillEntry(templateId);
        // Item 0 is converted with toFixed. The block items 0 to 20 are read in fixed order, and
        // each cast must match the record layout.
        resourceId = GameFacade.toFixed(((Integer) paramBlock.getItem(0)).intValue());
        power = ((Integer) paramBlock.getItem(1)).intValue();
        loopMode = ((Byte) paramBlock.getItem(2)).byteValue();
        kind = ((Byte) paramBlock.getItem(3)).byteValue();
        id = ((Byte) paramBlock.getItem(4)).byteValue();
        layer = ((Byte) paramBlock.getItem(5)).byteValue();
        hitPower = ((Byte) paramBlock.getItem(6)).byteValue();
        byte[] regionData;
        
        if ((regionData = (byte[]) paramBlock.getItem(7)) != null) {
            regions = new Trigger[regionData.length];

            for (int idx = 0; idx < regionData.length; idx++) {
                regions[idx] = new Trigger(regionData[idx]);
            }
        } else {
            regions = null;
        }

        eventTypes = (byte[]) paramBlock.getItem(8);
        byte scriptId;

        // A script id of -128 means no spawner. Path indexes below 0 mean no path.
        if ((scriptId = ((Byte) paramBlock.getItem(9)).byteValue()) != -128) {
            script = new WaveSpawner(scriptId);
        } else {
            script = null;
        }

        byte pathAIndex = ((Byte) paramBlock.getItem(10)).byteValue();
        pathA = null;
        if (pathAIndex >= 0) pathA = new MovementPath(pathAIndex);
        flag = ((Byte) paramBlock.getItem(11)).byteValue();
        byte pathBIndex = ((Byte) paramBlock.getItem(12)).byteValue();
        pathB = null;
        if (pathBIndex >= 0) pathB = new MovementPath(pathBIndex);
        byte pathIndex;

        if ((pathIndex = ((Byte) paramBlock.getItem(13)).byteValue()) >= 0) {
            path = new MovementPath(pathIndex);
            // Delta is read only when a path exists. Otherwise delta is -128, and setupFrame
            // treats that as no health change.
            delta = ((Byte) paramBlock.getItem(14)).byteValue();
        } else {
            path = null;
            delta = -128;
        }

        hitFrames = (byte[]) paramBlock.getItem(15);

        // hitFrames and hitActions are parallel arrays. Entry i fires action i on frame
        // hitFrames[i], so both must have the same length.
        if (hitFrames != null) {
            byte[] hitActionCodes = (byte[]) paramBlock.getItem(16);
            hitActions = new AttackEffect[hitActionCodes.length];

            for (int idx = 0; idx < hitActionCodes.length; idx++) {
                hitActions[idx] = new AttackEffect(hitActionCodes[idx]);
            }
        } else {
            hitActions = null;
        }

        byte[] handlerCodes;

        if ((handlerCodes = (byte[]) paramBlock.getItem(17)) != null) {
            hitHandlers = new AttackEffect[handlerCodes.length];

            for (int idx = 0; idx < handlerCodes.length; idx++) {
                hitHandlers[idx] = new AttackEffect(handlerCodes[idx]);
            }
        } else {
            hitHandlers = null;
        }

        byte[] endCodes;

        if ((endCodes = (byte[]) paramBlock.getItem(18)) != null) {
            endActions = new AttackEffect[endCodes.length];

            for (int idx = 0; idx < endActions.length; idx++) {
                endActions[idx] = new AttackEffect(endCodes[idx]);
            }
        } else {
            endActions = null;
        }

        triggerFrames = (byte[]) paramBlock.getItem(19);

        // triggerFrames and triggers are parallel arrays. A frame of -1 means the trigger fires on
        // a hit, not at a time. When triggerFrames is null, triggers stays null.
        if (triggerFrames != null) {
            byte[] triggerIds = (byte[]) paramBlock.getItem(20);
            triggers = new EffectGroup[triggerIds.length];

            for (int idx = 0; idx < triggers.length; idx++) {
                triggers[idx] = new EffectGroup(triggerIds[idx]);
            }

        }

    }

    /**
     * Binds this controller to the given owner.
     *
     * @param newOwner actor that owns this controller
     */
    public final void attachOwner(ActorBase2 newOwner) {
        owner = newOwner;
        ownerData = newOwner.game;
        if (regions != null) {
            for (int i = 0; i < regions.length; i++) {
                regions[i].bind(newOwner);
            }
        }

        // Event type 5 freezes the owner as soon as it binds. eventTypes must be non-null, because
        // several methods loop over it.
        for (int i = 0; i < eventTypes.length; i++) {
            switch (eventTypes[i]) {
                case 5:
                    newOwner.game.frozen = true;
                    break;
            }
        }

    }

    /**
     * Enters the given action mode.
     *
     * @param newMode mode to enter
     */
    public final void enter(byte newMode) {
        if (script != null) script.reset();
        frame = 0;
        mode = newMode;
        setupFrame();
        // For state 2 the target is switched to the map's player before pathA is attached at its
        // position.
        if (ownerData.team == 2) ownerData.actor = GameFacade.getCurrentMap().player;
        if (pathA != null && ownerData.team == 2) pathA.update(ownerData.facing, owner.offsetX, owner.offsetY, ownerData.actor.offsetX, ownerData.actor.offsetY);
        pendingFlag = -128;

        // For move events, the target's x is saved so applyMovement can snap the owner there.
        if (hasMoveEvent()) {
            pendingFlag = ownerData.actor.offsetX;
        }

        owner.applyAction((byte) 26);
        ownerData.armor = loopMode;
    }

    /**
     * Applies the stage setup when entering a mode.
     */
    private void setupFrame() {
        int i = 0;
        // A facing of -4 selects the next layer, layer + 1.
        if (ownerData.facing == -4) i = 1;
        owner.setAnimation(layer + i);

        if (delta != -128) {
            ownerData.actor.game.playerState.selectSequence(delta + GameFacade.flagToInt(ownerData.actor.game.facing));
        }

        if (script != null) script.reset();
    }

    /**
     * Finds the index of the triggered region.
     *
     * @return triggered region index, or special code if none
     */
    public final byte findRegionIndex() {
        // A negative stage returns -128 even when no regions exist. Having no regions returns -1,
        // and having regions but none triggered returns -128.
        if (stage < 0) return -128;
        if (regions == null) return -1;

        for (byte index = 0; index < regions.length; index++) {
            if (regions[index].isTriggered()) return index;
        }

        return -128;
    }

    /**
     * Returns the facing type of the region at the given index.
     *
     * @param index region index
     * @return facing type, or special code if lookup is invalid
     */
    public final byte getRegionType(int index) {
        if (regions == null) return -128;
        if (index < 0) return -128;
        return regions[index].facing;
    }

    /**
     * Checks whether the controller flag is enabled.
     *
     * @return true when flagged
     */
    public final boolean isFlagged() {
        if (flag != 0) return true;
        return false;
    }

    /**
     * Applies path movement for the current frame.
     *
     * <p>This method moves the owner according to the current path and updates related event values.</p>
     */
    private void applyPath() {
        if (pathA == null) return;

        if (ownerData.frozen) {
            // A frozen owner loops the path by taking the frame modulo the length, and it never
            // runs the move logic.
            owner.adjustOffsetX(GameFacade.negateIfFlag(ownerData.facing, pathA.getXAt(frame % pathA.getCount())));
            owner.adjustOffsetY(pathA.getYAt(frame % pathA.getCount()));
            return;
        }

        int total = pathA.getCount();

        if (applyMovement()) return;

        // Past the end of the path, the last step keeps repeating.
        if (frame >= total) {
            owner.adjustOffsetX(GameFacade.negateIfFlag(ownerData.facing, pathA.getXAt(total - 1)));
            owner.adjustOffsetY(pathA.getYAt(total - 1));
            return;
        }

        owner.adjustOffsetX(GameFacade.negateIfFlag(ownerData.facing, pathA.getXAt(frame)));
        owner.adjustOffsetY(pathA.getYAt(frame));
    }

    /**
     * Checks whether this controller listens for movement events.
     *
     * @return true when movement events are present
     */
    private boolean hasMoveEvent() {
        int i = 0;

        while (i < eventTypes.length) {
            if (eventTypes[i] == 6) return true;
            i++;
        }

        return false;
    }

    /**
     * Applies movement events and keeps the owner inside valid bounds.
     *
     * @return true when movement was handled
     */
    private boolean applyMovement() {
        if (hasMoveEvent()) {
            int frameIdx = frame;
            int total = pathA.getCount();
            // The frame index is clamped to the last path entry so getXAt stays in range.
            if (frameIdx >= total - 1) frameIdx = total - 1;
            int value = pathA.getXAt(frameIdx);
            int right = owner.getLeft();
            int frameW = owner.getFrameW();
            owner.adjustOffsetX(GameFacade.negateIfFlag(ownerData.facing, value));

            // Once the distance to the saved x falls below the step size, the owner snaps to it.
            // Otherwise it is pushed back inside the map edges.
            if (GameFacade.absValue(GameFacade.absValue(owner.offsetX) - GameFacade.absValue(pendingFlag)) < GameFacade.absValue(value)) {
                owner.offsetX = pendingFlag;
                owner.updateMovement();
            } else if (right <= 0) {
                owner.adjustOffsetX(-right);
                owner.updateMovement();
            } else if (right + frameW >= GameFacade.getCurrentMap().width) {
                owner.adjustOffsetX(GameFacade.getCurrentMap().width - right - frameW);
                owner.updateMovement();
            }

            return true;
        }

        return false;
    }

    /**
     * Forwards the current frame to the script.
     */
    private void notifyScript() {
        if (script == null) return;
        script.triggerEvent(frame);
        script.spawn(this, frame);
    }

    /**
     * Runs hit actions scheduled on the current frame.
     */
    private void runHitFrames() {
        if (hitFrames == null) return;

        for (int i = 0; i < hitFrames.length; i++) {
            if (hitFrames[i] == frame) hitActions[i].apply(owner);
        }

    }

    /**
     * Runs effect triggers scheduled on the current frame.
     */
    private void runTriggers() {
        if (triggerFrames == null) return;

        for (int i = 0; i < triggerFrames.length; i++) {
            if (triggerFrames[i] == frame) triggers[i].attach(this);
        }

    }

    /**
     * Runs effect triggers that activate on collision.
     */
    private void runTriggersAt1() {
        if (triggerFrames == null) return;

        for (int i = 0; i < triggerFrames.length; i++) {
            if (triggerFrames[i] == -1) triggers[i].attach(this);
        }

    }

    /**
     * Checks overlap with a dynamic target and resolves collision effects.
     *
     * @param x collider left position
     * @param y collider top position
     * @param w collider width
     * @param h collider height
     * @param target dynamic target
     */
    private void checkHit(int x, int y, int w, int h, ActorBase2 target) {
        if (!target.canMove()) return;
        int[] hit;
        if ((hit = GameFacade.intersectRect(x, y, w, h, target.getLeft(), target.getTop(), target.getFrameW(), target.getFrameH())) == null) return;

        // Damage scales with the owner's state value as a percentage. For example, power 40 at 50
        // deals 20.
        if (target.collides(ownerData.facing, hitPower, power * owner.getStateValue() / 100, pathB)) {
            if (hitHandlers != null) {
                for (int i4 = 0; i4 < hitHandlers.length; i4++) {
                    hitHandlers[i4].applyAt(target, hit);
                }
            }

            runTriggersAt1();
        }

        // Event type 1 ends the action on the first contact, whether the hit landed or not.
        for (int i4 = 0; i4 < eventTypes.length; i4++) {
            if (eventTypes[i4] == 1) {
                owner.updateMovement();
                return;
            }
        }

    }

    /**
     * Checks overlap with static tiles and applies tile damage.
     *
     * @param x collider left position
     * @param y collider top position
     * @param w collider width
     * @param h collider height
     * @param target owner collider holder
     */
    private void checkTiles(int x, int y, int w, int h, ActorBase2 target) {
        TileMap tileMap = GameFacade.getCurrentMap().world;
        int startCol = x / TileMap.TILE_WIDTH;
        int endCol = (x + w) / TileMap.TILE_WIDTH + 1;
        if (startCol < 0) startCol = 0;
        // Columns are clamped to height2 and rows to width2. The tile map names its axes the other
        // way round, so the crossing is kept as it is.
        if (endCol > tileMap.height2) endCol = tileMap.height2;
        int startRow = y / TileMap.TILE_HEIGHT;
        int endRow = (y + h) / TileMap.TILE_HEIGHT + 1;
        if (startRow < 0) startRow = 0;
        if (endRow > tileMap.width2) endRow = tileMap.width2;

        for (int row = startRow; row < endRow; row++) {
            for (int col = startCol; col < endCol; col++) {
                TileMap2 tile;
                int[] hit;

                // Only tiles with flag 0 take damage. The damage point is a random spot inside the
                // overlap.
                if ((tile = tileMap.findTileObject(row, col)) != null && tile.getFlag(row, col) == 0 && (hit = GameFacade.intersectRect(x, y, w, h, col * TileMap.TILE_WIDTH, row * TileMap.TILE_HEIGHT, TileMap.TILE_WIDTH, TileMap.TILE_HEIGHT)) != null) {
                    tile.takeDamage(power, GameFacade.randomRange(hit[0], hit[1]), GameFacade.randomRange(hit[2], hit[3]));
                    runTriggersAt1();
                }
            }
        }
    }

    /**
     * Checks whether the action ends for the given event code.
     *
     * @param key event code
     * @return true when the action was ended
     */
    public final boolean onKey(byte key) {
        int i = 0;
        
        // If event type 4 is present and the key is -4, -3 or -1, the end actions run and the
        // action ends. If type 4 is present but the key is another one, the bounds check below
        // decides. Without type 4, this returns false.
        while (true) {
            if (i < eventTypes.length && eventTypes[i] != 4) {
                if (i == eventTypes.length - 1) return false;
                i++;
            } else {
                switch (key) {
                    case -4:
                    case -3:
                    case -1: {
                        if (endActions != null) {
                            for (int i1 = 0; i1 < endActions.length; i1++) {
                                endActions[i1].apply(owner);
                            }

                        }

                        owner.updateMovement();
                        
                        return true;
                    }
                }

                break;
            }
        }
        
        // The action ends only when the owner is at or past a map edge.
        if (owner.getLeft() > 0 && owner.getLeft() + owner.getFrameW() < GameFacade.getCurrentMap().width) return false;
        owner.updateMovement();
        
        return true;
    }

    /**
     * Advances action logic by one tick.
     */
    public final void tick() {
        applyPath();
        Sprite sprite = ownerData.playerState;
        int moduleCount = sprite.getCurrentModuleCount();
        runHitFrames();

        switch (mode) {
            case 1: {
                PlayerController2[] controllers = owner.bounds.enemies;
                // In mode 1 the target is carried along a path relative to the owner, which
                // mirrors by facing while frames remain.
                if (path != null && ownerData.actor != null && frame < path.getCount()) {
                    ownerData.actor.offsetX = owner.offsetX + GameFacade.negateIfFlag(ownerData.facing, path.getXAt(frame));
                    ownerData.actor.offsetY = owner.offsetY + path.getYAt(frame);
                }

                // Module 0 is skipped. Modules from 1 up are treated as hit boxes.
                for (int i = 1; i < moduleCount; i++) {
                    int x = sprite.getCurrentModuleXFixed(i) + owner.offsetX;
                    int y = sprite.getCurrentModuleYFixed(i) + owner.offsetY;
                    int w = sprite.getCurrentModuleWidthFixed(i);
                    int hgt = sprite.getCurrentModuleHeightFixed(i);
                    checkTiles(x, y, w, hgt, owner);

                    if (controllers != null) {
                        for (int i3 = 0; i3 < controllers.length; i3++) {
                            if (controllers[i3] != null) checkHit(x, y, w, hgt, controllers[i3]);
                        }
                    }
                }

                break;
            }
            case 2: {
                for (int i = 1; i < moduleCount; i++) {
                    // Mode 2 only tests against the owner's own actor, which must not be null.
                    checkHit(sprite.getCurrentModuleXFixed(i) + owner.offsetX, sprite.getCurrentModuleYFixed(i) + owner.offsetY, sprite.getCurrentModuleWidthFixed(i), sprite.getCurrentModuleHeightFixed(i), ownerData.actor);
                }
            }
        }

        notifyScript();
        runTriggers();
        // The frame counter advances last, so the hit, script and trigger checks all see the same
        // frame.
        frame++;
    }

    /**
     * Checks whether the current action has ended.
     */
    public final void checkEnd() {
        for (int i = 0; i < eventTypes.length; i++) {
            switch (eventTypes[i]) {
                case 0:
                    if (ownerData.playerState.isLastFrame()) {
                        owner.updateMovement();
                        return;
                    }
                    break;
                case 2: {
                    // Event type 2 ends once the path has run out. It saves the last step's
                    // motion, mirrored by facing, into velocityX and velocityY.
                    if (frame > pathA.getCount() - 1) {
                        ownerData.velocityX = GameFacade.negateIfFlag(ownerData.facing, pathA.getXAt(frame - 1));
                        ownerData.velocityY = pathA.getYAt(frame - 1);
                        owner.updateMovement();
                        return;
                    }
                }
            }
        }

        // An animation that ends while not frozen leaves the action running. Otherwise onUpdate
        // runs every tick.
        if (ownerData.playerState.isLastFrame() && !ownerData.frozen) return;
        owner.onUpdate();
    }

}
