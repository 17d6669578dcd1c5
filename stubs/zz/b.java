// Stand-in for the outside splash library that gm2010 calls; this is not the real library.
package zz;

import javax.microedition.midlet.MIDlet;

/**
 * Splash screen that shows nothing: it reports itself finished at once, so gm2010 starts the game
 * straight away.
 */
public class b {

	public b(boolean flag) {
	}

	/**
	 * Whether the splash has finished.
	 */
	public boolean a() {
		return true;
	}

	public void a(int color1, int color2) {
	}

	public void b(int color1, int color2) {
	}

	public void c(int color1, int color2) {
	}

	/**
	 * Shows the splash; with nothing to show, the callback runs at once.
	 */
	public void a(Object data, a callback, MIDlet midlet) {
		callback.a();
	}
}
