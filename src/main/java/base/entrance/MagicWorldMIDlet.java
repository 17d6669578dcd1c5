/*
 * MIDlet entry class whose lifecycle callbacks are empty; old_init stores this instance, creates
 * the game facade around it and pushes a scene holding a sound prompt menu, and quit ends the
 * application.
 */
package base.entrance;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameFacade;
import unnamed.SoundPromptMenu;
import unnamed.UnitManager;

public class MagicWorldMIDlet extends MIDlet {
    
    public MagicWorldMIDlet midlet;

    public void old_init() {
        midlet = this;
        GameFacade facade = GameFacade.createInstance(midlet);
        facade.pushScene(new UnitManager[] { new SoundPromptMenu() });
    }
    
    public void startApp() throws MIDletStateChangeException {}

    public void pauseApp() {}

    public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {}

    public final void quit() {
        notifyDestroyed();
    }
    
}
