// Stand-in for the support library's MediaRouter, together with the Cast route provider that Google Play
// services adds to it. While a callback asks for discovery (flag 1 or 4), it looks for Cast devices by mDNS
// (_googlecast._tcp, JmDNS on the loopback address) and offers a remote-playback route for each, with the
// CastDevice in the route's extras. Routes, selection and callbacks live on the main thread.
package android.support.v7.c;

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

public final class r {
	static final Logger logger = Logger.getLogger(r.class.getName());
	static final String CAST_TYPE = "_googlecast._tcp.local.";
	static final String REMOTE_PLAYBACK = "android.media.intent.category.REMOTE_PLAYBACK";

	private static r instance;

	final Handler main = new Handler(Looper.getMainLooper());
	final List<ab> routes = new ArrayList<ab>();
	final Map<t, Registration> callbacks = new LinkedHashMap<t, Registration>();
	ab selected;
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

	private r() {
	}

	/** getInstance */
	public static synchronized r a(Context context) {
		if (instance == null)
			instance = new r();
		return instance;
	}

	/** getRoutes */
	public List<ab> a() {
		return Collections.unmodifiableList(new ArrayList<ab>(routes));
	}

	/** selectRoute */
	public void a(ab route) {
		if (route == selected)
			return;
		ab old = selected;
		selected = route;
		for (t cb : new ArrayList<t>(callbacks.keySet())) {
			if (old != null)
				cb.b(this, old);
			cb.a(this, route);
		}
	}

	/** updateSelectedRoute: a selected route that does not match the selector is unselected. */
	public ab a(o selector) {
		if (selected != null && !selector.matches(selected)) {
			ab old = selected;
			selected = null;
			for (t cb : new ArrayList<t>(callbacks.keySet()))
				cb.b(this, old);
		}
		return selected;
	}

	/** addCallback */
	public void a(o selector, t callback, int flags) {
		callbacks.put(callback, new Registration(selector, flags));
		updateDiscovery();
	}

	/** removeCallback */
	public void a(t callback) {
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
				ab old = find(id);
				if (old != null) {
					CastDevice known = CastDevice.getFromBundle(old.extras);
					if (known.toString().equals(device.toString()) && known.getIpAddress().equals(device.getIpAddress())
							&& known.getServicePort() == device.getServicePort())
						return;
					remove(id);
				}
				Bundle extras = new Bundle();
				device.putInBundle(extras);
				ab route = new ab(id, device.getFriendlyName(), device.getModelName(), Collections.singletonList(REMOTE_PLAYBACK), extras);
				routes.add(route);
				logger.info("route added: " + route);
				for (Map.Entry<t, Registration> e : new ArrayList<Map.Entry<t, Registration>>(callbacks.entrySet()))
					if (e.getValue().wants(route))
						e.getKey().c(r.this, route);
			}
		});
	}

	private ab find(String id) {
		for (ab route : routes)
			if (route.id.equals(id))
				return route;
		return null;
	}

	/** Withdraws the route of a service (main thread). */
	private void remove(String id) {
		ab route = find(id);
		if (route == null)
			return;
		routes.remove(route);
		if (route == selected) {
			selected = null;
			for (t cb : new ArrayList<t>(callbacks.keySet()))
				cb.b(this, route);
		}
		logger.info("route removed: " + route);
		for (Map.Entry<t, Registration> e : new ArrayList<Map.Entry<t, Registration>>(callbacks.entrySet()))
			if (e.getValue().wants(route))
				e.getKey().d(this, route);
	}

	/** A callback's selector and flags; flag 2 asks for the events of every route. */
	private static final class Registration {
		final o selector;
		final int flags;

		Registration(o selector, int flags) {
			this.selector = selector;
			this.flags = flags;
		}

		boolean wants(ab route) {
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
}
