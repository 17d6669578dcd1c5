/*
 * A scene unit whose constructor reads a mode byte, an int array and a byte array from a parameter
 * block, then builds only the helper that mode uses. Key, update, animate, render and start calls
 * are forwarded to that helper. The unit takes itself off the current map in these cases: mode 0
 * replaces itself once its screen reports done, modes 2 and 3 replace themselves right after
 * start, and mode 1 removes itself when fire or the right soft key is pressed during a selection.
 */
package unnamed;

/**
 * Behaviour depends on mode. Mode 0 drives a ScoreScreen, mode 1 drives a MapScene, and modes 2
 * and 3 only act in start. Every key handler returns -128.
 */
public class DualModeTask extends GameObject {
    
    /**
     * Read only by mode 2, which uses just the first entry.
     */
    private int[] indices;
    /**
     * Built only in mode 0, and every use sits inside a mode 0 case, so it is never touched while
     * null.
     */
    private ScoreScreen delay = null;
    /**
     * Built only in mode 1, and every use sits inside a mode 1 case.
     */
    private MapScene step = null;
    private byte mode;

    /**
     * Items 0, 1 and 2 must be a Byte, an int array and a byte array, or the casts throw; data is
     * the inherited field.
     */
    public DualModeTask(ParamBlock paramBlock) {
        super((byte) 10);
        mode = ((Byte) paramBlock.getItem(0)).byteValue();
        indices = (int[]) paramBlock.getItem(1);
        data = (byte[]) paramBlock.getItem(2);
        
        switch (mode) {
            case 0: {
                delay = new ScoreScreen();
                break;
            }
            case 1: {
                step = new MapScene();
                break;
            }
        }
    }

    /**
     * In mode 1 the vertical keys move the map selection sideways, with up going left and down
     * going right.
     */
    public final byte pressUp() {
        switch (mode) {
            case 1: {
                step.moveSelectionLeft();
                break;
            }
        }
        
        return -128;
        
    }

    public final byte pressDown() {
        switch (mode) {
            case 1: {
                step.moveSelectionRight();
                break;
            }
        }
        
        return -128;
        
    }

    /**
     * Horizontal keys do nothing in any mode.
     */
    public final byte pressLeft() {
        
        return -128;
        
    }
    
    public final byte pressRight() {
        
        return -128;
        
    }

    /**
     * Mode 0 advances the score screen on each press; mode 1 ignores fire unless a selection is in
     * progress.
     */
    public final byte pressFire() {
        switch (mode) {
            case 0: {
                delay.advanceMode();
                break;
            }
            case 1: {
                if (!step.isSelecting()) break;
                // The task removes itself before changing to the map of the chosen scene.
                GameFacade.getCurrentMap().removeUnit(this);
                GameFacade.getCurrentMap().changeMap(step.getSceneIds());
                
                return -128;
            }
        }
        
        return -128;
        
    }
    
    public final byte pressLeftSoft() {
        switch (mode) {
            case 1:
                
                
                
        }
        
        return -128;
    }

    /**
     * Unlike fire, this removes the unit without calling changeMap, so the current map stays
     * loaded.
     */
    public final byte pressRightSoft() {
        switch (mode) {
            case 1: {
                if (!step.isSelecting()) break;
                GameFacade.getCurrentMap().removeUnit(this);
                
                return -128;
            }
        }
        
        return -128;
        
    }
    
    /**
     * Mode 0 replaces itself as soon as the score screen's update returns true; mode 1 only
     * advances the map scene.
     */
    public final void update() {
        switch (mode) {
            case 0: {
                if (delay.update()) GameFacade.getCurrentMap().replaceUnit(this);
                
                break;
            }
            case 1: {
                step.update();
                
                break;
            }
        }
    }

    public final void animate() {
        switch (mode) {
            case 0: {
                delay.updateSprites();
                
                break;
            }
            case 1: {
                step.updateSprites();
                
                break;
            }
        }
        
    }

    public final void render() {
        switch (mode) {
            case 0: {
                delay.draw();
                
                break;
            }
            case 1: {
                step.render();
                
                break;
            }
        }
        
    }

    /**
     * Modes 0 and 1 reset their helper here, so each start begins from a fresh state.
     */
    public final byte start() {
        switch (mode) {
            case 0: {
                delay.refresh();
                
                break;
            }
            case 1: {
                step.reset();
                
                break;
            }
            case 2: {
                // Mode 2 shows the sign of the first index narrowed to a byte, then replaces
                // itself. Indices must therefore hold at least one entry.
                GameFacade.getCurrentMap().showSign((byte) indices[0]);
                GameFacade.getCurrentMap().replaceUnit(this);
                
                break;
            }
            case 3: {
                // Mode 3 saves the world first, so the save finishes before the unit leaves the
                // map.
                GameFacade.getWorld().save();
                GameFacade.getCurrentMap().replaceUnit(this);
                
                break;
            }
        }
        
        return -128;
        
    }
    
}
