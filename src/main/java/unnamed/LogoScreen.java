/*
 * Shows a centred logo on a white screen for a fixed number of update calls, then replaces the
 * scene with the main menu.
 */
package unnamed;

/**
 * 启动画面 - 在进入主菜单前显示游戏 Logo
 */
public class LogoScreen extends UnitManager {

    /**
     * Frame count derived from 1500 by scaleByFrameRate. update switches once elapsed has been
     * incremented past it, that is on call duration+2.
     */
    private static final int duration = GameFacade.scaleByFrameRate(1500);

    private SpriteImage logo;
    private int elapsed;

    public LogoScreen() {
        // init runs before the logo image is loaded.
        GameFacade.init();
        logo = GameFacade.loadImage("logo");
    }

    public final void dispose() {
    }

    /** 每帧计时，时间到后切换到主菜单 */
    public final byte update() {
        if (elapsed > duration) {
            GameFacade.setScene(new UnitManager[]{new MainMenu()});
            return 1;
        }
        elapsed++;
        return -128;
    }

    public final byte animate() {
        return -128;
    }

    /** 每帧渲染调用 */
    public final void onRender() {
        GameFacade.fillScreen(0xffffff);
        // Centres the logo in a 240 by 320 area; e.g. a 100-pixel-wide logo is drawn at x 70.
        GameFacade.drawCanvas(logo, (240 - logo.frameWidth) / 2,
                (320 - logo.frameHeight) / 2);
    }
}
