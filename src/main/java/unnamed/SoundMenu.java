/*
 * Music settings screen with two choices, 0 to play music and 1 to stop it. The constructor reads
 * the current world music setting and the first ten entries of a layout block: seven positions,
 * then three int values handed to the text drawing. It then loads images and builds a filled
 * border panel inside a 240 by 320 area. Up and down only move the selection. Fire and the left
 * soft key apply it, changing the world setting and the sound only when it differs from the value
 * the menu opened with. Either soft key closes the screen by popping the scene.
 */
package unnamed;

public class SoundMenu extends UnitManager {

    private final short titleX;
    private final short titleY;
    private final short itemY;
    private final short panelX;
    private final short panelY;
    private final short soundOnY;
    private final short soundOffY;
    private final int onColor;
    private final int offColor;
    private final int textColor;


    private byte selection;
    private SpriteImage backImage;
    private SpriteImage textImage;
    private SpriteImage wingImage;
    private SpriteImage okButton;
    private BorderFrame panel;

    private byte savedSelection;
    /**
     * Picks how music restarts when turned back on: 0 plays the "castle" sound, any other value
     * plays castle music from the current map's table.
     */
    private byte returnMode;
    public SoundMenu(byte value) {
        returnMode = value;

        savedSelection = GameFacade.getWorld().musicSetting;
        selection = savedSelection;
        ParamBlock params = GameFacade.getWorld().settingWindowUi;
        titleX = (Short) params.getItem(0);
        titleY = (Short) params.getItem(1);

        itemY = (Short) params.getItem(2);

        panelX = (Short) params.getItem(3);
        panelY = (Short) params.getItem(4);

        soundOnY = (Short) params.getItem(5);
        soundOffY = (Short) params.getItem(6);

        onColor = (Integer) params.getItem(7);
        offColor = (Integer) params.getItem(8);
        textColor = (Integer) params.getItem(9);


        backImage = GameFacade.loadImageScaled("menu_back",1,1);
        textImage = GameFacade.loadImageScaled("menu_txt", 6, 1);
        wingImage = GameFacade.loadImageScaled("wing", 1, 1);
        okButton = GameFacade.loadImageScaled("ui_ok", 1, 2);

        SpriteImage cornerSrc = GameFacade.loadImageScaled("menu_cornor", 2, 2);
        int px = panelX;
        int py = panelY;
        // The panel spans the 240-wide area with a panelX margin on each side and ends 5 pixels
        // above the button row of the 320-high area; e.g. panelX 20, panelY 40 and a 30-pixel
        // button give 200 by 245.
        int width = 240 - panelX * 2;
        int height = 320 - panelY - okButton.frameHeight - 5;
        panel = new BorderFrame(cornerSrc, GameConstants.borderColors, 3, Integer.MIN_VALUE, px, py, width, height);
        panel.setFilled();


    }

    public final void dispose() {
    }

    public final byte pressUp() {
        selection = 0;
        return Byte.MIN_VALUE;
    }

    public final byte pressDown() {
        selection = 1;
        return Byte.MIN_VALUE;
    }

    public final byte pressFire() {
        return pressLeftSoft();
    }

    public final byte pressLeftSoft() {
        // When the choice is unchanged, the screen closes without touching the sound.
        if (selection == savedSelection) {
            GameFacade.popScene();
            return Byte.MIN_VALUE;
        }
        GameFacade.getWorld().musicSetting = selection;

        // Selection 1 stops the sound; otherwise music restarts from the source chosen by
        // returnMode.
        if (selection == 1) {
            GameFacade.stopSound();
        } else if (returnMode == 0) {
            GameFacade.playSound("castle", -1);
        } else {
            GameFacade.playCastle(GameFacade.getCurrentMap().getTable(), -1);
        }
        GameFacade.popScene();
        return Byte.MIN_VALUE;
    }

    public final byte pressRightSoft() {
        GameFacade.popScene();
        return Byte.MIN_VALUE;
    }

    public final byte update() {
        return Byte.MIN_VALUE;
    }

    public final byte animate() {
        return Byte.MIN_VALUE;
    }

    public final void onRender() {
        GameFacade.drawCanvas(backImage, 0, 0);
        GameFacade.drawCanvasScaled(backImage, 0, backImage.frameWidth, 0, 2);
        GameFacade.drawCanvasScaled(textImage, 2, titleX, titleY, 0);

        // Draws one 1-pixel line per color in underlineColors, stacked downward from itemY.
        for (int i = 0; i < GameConstants.underlineColors.length; i++) {
            GameFacade.fillRectangle(GameConstants.underlineColors[i], 0, itemY + i, titleX + textImage.frameWidth + 5, 1);
        }

        // The wing sits just right of the underline, with its bottom 3 pixels below the last
        // underline row.
        GameFacade.drawCanvas(wingImage, titleX + textImage.frameWidth + 5, itemY + GameConstants.underlineColors.length - wingImage.frameHeight + 3);

        panel.draw();
        // The selected label gets onColor and the other gets offColor, so only the highlight moves
        // between the two rows.
        if (selection == 0) {

            String selected = "音乐开";
            // Each label is centred as (240 - text width) / 2.
            GameFacade.drawShadowText(textColor, onColor, selected, (240 - GameFacade.measureText(selected)) / 2, soundOnY);
            selected = "音乐关";
            GameFacade.drawShadowText(textColor, offColor, selected, (240 - GameFacade.measureText(selected)) / 2, soundOffY);
        } else {
            String selected = "音乐开";
            GameFacade.drawShadowText(textColor, offColor, selected, (240 - GameFacade.measureText(selected)) / 2, soundOnY);
            selected = "音乐关";
            GameFacade.drawShadowText(textColor, onColor, selected, (240 - GameFacade.measureText(selected)) / 2, soundOffY);
        }

        // Frame 0 goes in the bottom-left corner and frame 1 in the bottom-right, each 5 pixels in
        // from the edges.
        GameFacade.drawCanvasScaled(okButton, 0, 5, 320 - okButton.frameHeight - 5, 0);
        GameFacade.drawCanvasScaled(okButton, 1, 235 - okButton.frameWidth, 315 - okButton.frameHeight, 0);
    }
}
