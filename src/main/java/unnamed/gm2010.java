/*
 * Starts the game right away, or shows a splash first and starts the game from its callback once
 * the splash finishes. The static instance lets the callback and isSplashActive reach this object.
 * While the splash is active, startApp and pauseApp skip the superclass lifecycle.
 */
package unnamed;

import base.entrance.MagicWorldMIDlet;

import javax.microedition.lcdui.Display;

public class gm2010 extends MagicWorldMIDlet  {

	private zz.b splash;

	private static gm2010 instance;

    public gm2010() {
        try
        {
            instance = this;

            splash = new zz.b(false);
            // When splash.a() is false, colors are set and the game waits for the callback; when
            // it is true, the splash is dropped.
            if (!splash.a())
            {
                splash.b(0xffffff, 0x990000);
                splash.a(0x0, 0xeaeaea);
                splash.c(0xffffff, 0xc00000);

                splash.a(null, new zz.a() {
                    public final void a()
                    {
                        getInstance().startGame();
                    }
                    }, this);

                // 콜백에서 게임을 시작.
                return;
            } else {
                splash = null;
            }

            // 게임을 시작.
            startGame();
        } catch (Exception ex) {
            // Any failure during setup ends the application.
            notifyDestroyed();
        }
    }

    public final void startGame()
    {
        // Clears the current displayable before the superclass initialises and starts.
        Display.getDisplay(this).setCurrent(null);

        super.old_init();

        try {
            super.startApp();
        } catch (Exception ex) {
        }
    }

    public void startApp() {
        if (!isSplashActive())
        {
            try {
                super.startApp();
            } catch (Exception ex) {
            }
        }
    }

    public void pauseApp() {
        if (!isSplashActive())
        {
            try {
                super.pauseApp();
            } catch (Exception ex) {
            }
        }
    }

    public static boolean isSplashActive()
    {
        // Active means a splash object still exists and a() reports false; after the true branch
        // sets splash to null, this is false.
        if ((instance.splash != null) && (!instance.splash.a()))
            return true;
        else
            return false;
    }

    static gm2010 getInstance()
    {
        return instance;
    }
}
