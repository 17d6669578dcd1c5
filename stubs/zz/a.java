// Stand-in for the outside splash library that gm2010 calls; this is not the real library.
package zz;

/**
 * Callback run when the splash has finished.
 */
public interface a {
	void a();
}
