/*
 * In-game pause menu drawn over a snapshot of the game. Up and down wrap the selection through
 * five entries, and fire runs the chosen entry. The last entry only leaves after a second press,
 * and confirming is 0 while browsing and 1 while the leave prompt shows. The right soft key pops
 * the scene, or closes the prompt when it is open.
 */
package unnamed;

public class MainMenuScreen extends UnitManager {

    private byte confirming;
    /**
     * Only its length is read, as the entry count; index i lines up with menuLabels[i].
     */
    private static final byte[] actionCodes = new byte[]{0, 1, 2, 3, 4};
    private static final String[] menuLabels = new String[]{"返回游戏", "保存游戏", "游戏设置", "游戏帮助", "返回主菜单"};
    private int selected;
    private SpriteImage okImage;

    /**
     * Constructs the in-game menu screen.
     */
    public MainMenuScreen() {
        okImage = GameFacade.loadImageScaled("ui_ok", 1, 2);
        confirming = 0;
    }

    public final void dispose() {
    }

    /**
     * Ignored while the prompt is shown; from entry 0 the selection wraps to entry 4.
     */
    public final byte pressUp() {
        if (confirming == 1) return -128;

        if (selected > 0) {
            selected--;
        } else {
            selected = actionCodes.length - 1;
        }

        return -128;
    }

    public final byte pressDown() {
        if (confirming == 1) return -128;

        if (selected < actionCodes.length - 1) {
            selected++;
        } else {
            selected = 0;
        }

        return -128;
    }

    /**
     * The first press on entry 4 only opens the prompt. Up and down are locked while it shows, so
     * the next fire press confirms, disposes every scene and returns 2.
     */
    public final byte pressFire() {
        switch (selected) {
            case 0:
                GameFacade.popScene();
                break;
            case 1:
                GameFacade.saveGame();
                GameFacade.popScene();
                break;
            case 2:
                GameFacade.pushNextScene(new UnitManager[]{new SoundMenu((byte) 2)});
                break;
            case 3:
                GameFacade.pushNextScene(new UnitManager[]{new ScrollMenuScreen()});
                break;
            case 4:
                if (confirming == 0) {
                    confirming = 1;
                    return -128;
                }
                GameFacade.disposeScenes();
                GameFacade.setScene(new UnitManager[]{new MainMenu()});
                return 2;
        }

        return -128;
    }

    public final byte pressLeftSoft() {
        return pressFire();
    }

    public final byte pressRightSoft() {
        if (confirming == 0) {
            GameFacade.popScene();
        } else {
            confirming = 0;
        }

        return -128;
    }

    public final byte update() {
        return -128;
    }
    
    public final byte animate() {
        return -128;
    }

    public final void onRender() {
        GameFacade.drawSnapshot();
        GameFacade.fillRgbRows(-2147483648, 0, 0, 240, 320);

        if (confirming == 0) {
            for (int i = 0; i < actionCodes.length; i++) {
                int color = 16777215;

                if (selected == i) color = 16711680;

                // Each label is centred on the 240-pixel width; with a 12-pixel text height, entry
                // 2 is drawn at y = 60 + 2 * 22 = 104.
                GameFacade.drawText(color, menuLabels[i], (240 - GameFacade.measureText(menuLabels[i])) / 2, 60 + i * (GameFacade.getTextHeight() + 10));
            }

        } else {
            GameFacade.drawText(16777215, "确认离开？", (240 - GameFacade.measureText("确认离开？")) / 2, (320 - GameFacade.getTextHeight()) / 2);
        }

        // Frame 0 of the ok image goes in the bottom-left corner and frame 1 in the bottom-right,
        // each 5 pixels from the edges.
        GameFacade.drawCanvasScaled(okImage, 0, 5, 320 - okImage.frameHeight - 5, 0);
        GameFacade.drawCanvasScaled(okImage, 1, 240 - 5 - okImage.frameWidth, 320 - 5 - okImage.frameHeight, 0);
    }

}
