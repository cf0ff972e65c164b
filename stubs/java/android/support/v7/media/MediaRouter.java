// Stand-in for the support library's MediaRouter (with its Callback and RouteInfo), together with the Cast route
// provider that Google Play services adds to it. While a callback asks for discovery (flag 1 or 4), it looks for Cast
// devices by mDNS (_googlecast._tcp, JmDNS on the loopback address) and offers a remote-playback route for each, with
// the CastDevice in the route's extras. Routes, selection and callbacks live on the main thread.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.CastDevice;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Logger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public final class MediaRouter {
	static final Logger logger = Logger.getLogger(MediaRouter.class.getName());
	static final String CAST_TYPE = "_googlecast._tcp.local.";
	static final String REMOTE_PLAYBACK = "android.media.intent.category.REMOTE_PLAYBACK";

	private static MediaRouter instance;

	final Handler main = new Handler(Looper.getMainLooper());
	final List<RouteInfo> routes = new ArrayList<RouteInfo>();
	final Map<Callback, Registration> callbacks = new LinkedHashMap<Callback, Registration>();
	RouteInfo selected;
	private boolean discovering;
	private JmDNS jmdns;
	private final ServiceListener listener = new CastListener();
	private final ExecutorService discovery = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable task) {
			Thread th = new Thread(task, "MediaRouter-discovery");
			th.setDaemon(true);
			return th;
		}
	});

	private MediaRouter() {
	}

	/**
	 * The context is ignored and never checked; the support library's getInstance throws
	 * IllegalArgumentException on a null context and must be called on the main thread.
	 */
	public static synchronized MediaRouter getInstance(Context context) {
		if (instance == null)
			instance = new MediaRouter();
		return instance;
	}

	/**
	 * Only the discovered Cast routes are listed; the support library's list always holds the
	 * default route too.
	 */
	public List<RouteInfo> getRoutes() {
		return Collections.unmodifiableList(new ArrayList<RouteInfo>(routes));
	}

	public void selectRoute(RouteInfo route) {
		// A null route is accepted and simply becomes the selection, where the support library
		// throws IllegalArgumentException; no main-thread check is made here either.
		if (route == selected)
			return;
		RouteInfo old = selected;
		selected = route;
		// Every callback hears the change whatever its selector, unlike the support library, which
		// filters selection events by selector and flags as it does the other route events.
		for (Callback cb : new ArrayList<Callback>(callbacks.keySet())) {
			if (old != null)
				cb.onRouteUnselected(this, old);
			cb.onRouteSelected(this, route);
		}
	}

	/** A selected route that does not match the selector is unselected. */
	public RouteInfo updateSelectedRoute(MediaRouteSelector selector) {
		// Here an unmatched selection becomes null and null is returned; the support library
		// selects and returns the default route instead.
		if (selected != null && !selector.matches(selected)) {
			RouteInfo old = selected;
			selected = null;
			for (Callback cb : new ArrayList<Callback>(callbacks.keySet()))
				cb.onRouteUnselected(this, old);
		}
		return selected;
	}

	public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
		callbacks.put(callback, new Registration(selector, flags));
		updateDiscovery();
	}

	public void removeCallback(Callback callback) {
		callbacks.remove(callback);
		updateDiscovery();
	}

	/** Starts or stops looking for Cast devices, as the callbacks' flags ask. */
	private void updateDiscovery() {
		boolean wanted = false;
		for (Registration reg : callbacks.values())
			wanted |= (reg.flags & 5) != 0;
		if (wanted == discovering)
			return;
		discovering = wanted;
		discovery.execute(wanted ? new Runnable() {
			public void run() {
				try {
					jmdns = JmDNS.create(InetAddress.getByName("127.0.0.1"), "mediarouter");
					jmdns.addServiceListener(CAST_TYPE, listener);
					logger.info("discovery started");
				} catch (IOException ex) {
					logger.warning("discovery failed to start: " + ex);
				}
			}
		} : new Runnable() {
			public void run() {
				if (jmdns == null)
					return;
				jmdns.removeServiceListener(CAST_TYPE, listener);
				try {
					jmdns.close();
				} catch (IOException ex) {
				}
				jmdns = null;
				logger.info("discovery stopped");
			}
		});
	}

	/** Offers a route for a resolved Cast device, replacing an older route of the same service. */
	private void publish(ServiceInfo info) {
		Inet4Address[] addresses = info.getInet4Addresses();
		if (info.getPropertyString("id") == null || addresses.length == 0)
			return;
		String fn = info.getPropertyString("fn");
		final CastDevice device = new CastDevice(info.getPropertyString("id"), addresses[0],
				fn != null ? fn : info.getName(), info.getPropertyString("md"), info.getPort(), info.getPropertyString("ic"));
		final String id = info.getKey();
		main.post(new Runnable() {
			public void run() {
				RouteInfo old = find(id);
				if (old != null) {
					CastDevice known = CastDevice.getFromBundle(old.extras);
					if (known.toString().equals(device.toString()) && known.getIpAddress().equals(device.getIpAddress())
							&& known.getServicePort() == device.getServicePort())
						return;
					remove(id);
				}
				Bundle extras = new Bundle();
				device.putInBundle(extras);
				RouteInfo route = new RouteInfo(id, device.getFriendlyName(), device.getModelName(), Collections.singletonList(REMOTE_PLAYBACK), extras);
				routes.add(route);
				logger.info("route added: " + route);
				for (Map.Entry<Callback, Registration> e : new ArrayList<Map.Entry<Callback, Registration>>(callbacks.entrySet()))
					if (e.getValue().wants(route))
						e.getKey().onRouteAdded(MediaRouter.this, route);
			}
		});
	}

	private RouteInfo find(String id) {
		for (RouteInfo route : routes)
			if (route.id.equals(id))
				return route;
		return null;
	}

	/** Withdraws the route of a service (main thread). */
	private void remove(String id) {
		RouteInfo route = find(id);
		if (route == null)
			return;
		routes.remove(route);
		if (route == selected) {
			selected = null;
			for (Callback cb : new ArrayList<Callback>(callbacks.keySet()))
				cb.onRouteUnselected(this, route);
		}
		logger.info("route removed: " + route);
		for (Map.Entry<Callback, Registration> e : new ArrayList<Map.Entry<Callback, Registration>>(callbacks.entrySet()))
			if (e.getValue().wants(route))
				e.getKey().onRouteRemoved(this, route);
	}

	/** A callback's selector and flags; flag 2 asks for the events of every route. */
	private static final class Registration {
		final MediaRouteSelector selector;
		final int flags;

		Registration(MediaRouteSelector selector, int flags) {
			this.selector = selector;
			this.flags = flags;
		}

		boolean wants(RouteInfo route) {
			return (flags & 2) != 0 || selector.matches(route);
		}
	}

	private final class CastListener implements ServiceListener {
		public void serviceAdded(ServiceEvent event) {
		}

		public void serviceRemoved(final ServiceEvent event) {
			final String id = event.getInfo().getKey();
			main.post(new Runnable() {
				public void run() {
					remove(id);
				}
			});
		}

		public void serviceResolved(final ServiceEvent event) {
			if (event.getInfo().getPropertyString("id") != null) {
				publish(event.getInfo());
				return;
			}
			// Resolved without its text record: ask for the whole record.
			discovery.execute(new Runnable() {
				public void run() {
					JmDNS jm = jmdns;
					ServiceInfo info = jm == null ? null : jm.getServiceInfo(event.getType(), event.getName(), 3000);
					if (info != null)
						publish(info);
				}
			});
		}
	}

	/** The events of the routes that a callback was added for. Called on the main thread. */
	public static abstract class Callback {
		public void onRouteSelected(MediaRouter router, RouteInfo route) {
		}

		public void onRouteUnselected(MediaRouter router, RouteInfo route) {
		}

		public void onRouteAdded(MediaRouter router, RouteInfo route) {
		}

		public void onRouteRemoved(MediaRouter router, RouteInfo route) {
		}
	}

	/** A route offered by the router, with its name, description, control categories and extras. */
	public static final class RouteInfo {
		final String id;
		final String name;
		final String description;
		final List<String> categories;
		final Bundle extras;

		RouteInfo(String id, String name, String description, List<String> categories, Bundle extras) {
			this.id = id;
			this.name = name;
			this.description = description;
			this.categories = categories;
			this.extras = extras;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public boolean supportsControlCategory(String category) {
			return categories.contains(category);
		}

		public Bundle getExtras() {
			return extras;
		}

		@Override
		public String toString() {
			return "MediaRouter.RouteInfo{ id=" + id + ", name=" + name + ", description=" + description + " }";
		}
	}
}
