/*
 * Wraps a LevelController as a unit: start loads the stage for skillId read from the parameter
 * block, key 0 requests a skip, fire advances, and once the controller reports finished the unit
 * is replaced on the current map. Every key handler returns -128.
 */
package unnamed;

public class ButtonControl extends GameObject {
    private final short skillId;
    private LevelController controller;

    public ButtonControl(ParamBlock params) {
        super((byte) 0);
       int field = 0;
        skillId = ((Short) params.getItem(field++)).shortValue();
        data = (byte[]) params.getItem(field++);
        controller = new LevelController();
    }

    public final byte pressKey0() {
        controller.requestSkip();
        return -128;
    }

    public final byte pressFire() {
        controller.tryAdvance();
        return -128;
    }

    public final void update() {
        controller.updateMovement();
    }

    public final void animate() {
        controller.updateInput();
        if (controller.isFinished()) {
            GameFacade.getCurrentMap().replaceUnit(this);
        }
    }

    public final void render() {
        controller.render();
    }

    public final byte start() {
        controller.loadStage(skillId);
        return -128;
    }
}
