// Stand-in for the support library's MediaRouter.Callback. Called on the main thread.
package android.support.v7.c;

public abstract class t {
	/** onRouteSelected */
	public void a(r router, ab route) {
	}

	/** onRouteUnselected */
	public void b(r router, ab route) {
	}

	/** onRouteAdded */
	public void c(r router, ab route) {
	}

	/** onRouteRemoved */
	public void d(r router, ab route) {
	}
}
