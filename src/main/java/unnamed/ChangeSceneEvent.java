package unnamed;

/**
 * Event that clears the current map and switches to another scene.
 * The event type and subtype select the target scene.
 */
public class ChangeSceneEvent extends GameObject {

    /** Primary scene-change type index. */
    private final byte eventType;

    /** Sub-type index within the primary type; selects the target scene. */
    private final byte eventSubtype;

    public ChangeSceneEvent(ParamBlock record) {
        super((byte) 12);

        int i = -1;
        eventType = (Byte) record.getItem(++i);
        eventSubtype = (Byte) record.getItem(++i);
        data = (byte[]) record.getItem(++i);
    }

    public final byte start() {
        // Only type 0 with subtype 0 (main menu) or 1 (dialog) switches scene. Any other
        // combination just returns 2.
        switch (eventType) {
            case 0 -> {
                switch (eventSubtype) {
                    case 0:
                        // The map is cleared and reloaded, and one tick runs, before the new scene
                        // layer is pushed.
                        GameFacade.setSceneState((byte) 2);
                        GameFacade.getCurrentMap().clearSlotEntries();
                        GameFacade.getCurrentMap().reset();
                        GameFacade.disposeScenes();
                        GameFacade.setScene(new UnitManager[] { new MainMenu() });
                        break;
                    case 1:
                        GameFacade.setSceneState((byte) 2);
                        GameFacade.getCurrentMap().clearSlotEntries();
                        GameFacade.getCurrentMap().reset();
                        GameFacade.disposeScenes();
                        GameFacade.setScene(new UnitManager[] { new DialogScene() });
                        break;

                }
            }
        }
        return 2;
    }

}
