/*
 * First prompt asking whether music should play. The left soft key sets music setting 0 and starts
 * the "castle" sound, and the right sets 1 and stops sound. Both replace the whole scene with a
 * LogoScreen.
 */
package unnamed;

public class SoundPromptMenu extends UnitManager {
    private final int[] keyFrames = {0xB9CDCC, 0x0588C0, 0x11405F, 0x0B2233, 0x0E120B};
    private SpriteImage prompt;
    private SpriteImage yesButton;
    private SpriteImage noButton;
    private boolean firstFrame = true;

    public final void dispose() {
    }

    public final byte pressLeftSoft() {
        GameFacade.getWorld().musicSetting = 0;
        GameFacade.playSound("castle", -1);
        GameFacade.setScene(new UnitManager[]{new LogoScreen()});
        return Byte.MIN_VALUE;
    }

    public final byte pressRightSoft() {
        GameFacade.getWorld().musicSetting = 1;
        GameFacade.stopSound();
        GameFacade.setScene(new UnitManager[]{new LogoScreen()});
        return Byte.MIN_VALUE;
    }

    public final byte update() {
        return Byte.MIN_VALUE;
    }

    public final byte animate() {
        return Byte.MIN_VALUE;
    }

    public final void onRender() {
        GameFacade.fillScreen(0x000000);
        // images are loaded one frame after the first blank frame, drawn from the next
        if (firstFrame) {
            firstFrame = false;
        } else {
            if (prompt == null) {
                prompt = GameFacade.loadImage("sound_ask");
                yesButton = GameFacade.loadImage("yes");
                noButton = GameFacade.loadImage("no");
            } else {
                GameFacade.drawCanvas(prompt, (240 - prompt.frameWidth) / 2, 320 - prompt.frameHeight - 56);

                // Each keyFrames entry fills one full-width 1-pixel row, starting at y 289, so the
                // five entries cover rows 289 to 293.
                for (int i = 0; i < keyFrames.length; i++) {
                    GameFacade.fillRectangle(keyFrames[i], 0, 289 + i, 240, 1);
                }
                // Yes is drawn in the bottom-left corner and no in the bottom-right.
                GameFacade.drawCanvas(yesButton, 0, 320 - yesButton.frameHeight);
                GameFacade.drawCanvas(noButton, 240 - noButton.frameWidth, 320 - noButton.frameHeight);

            }
        }
    }
}
