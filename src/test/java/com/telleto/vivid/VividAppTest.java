/*
 * Tests VividApp's configuration load against a ConfigServerStandIn on a free port (0), started
 * once for the class. load() calls loadSites and waits, through await, until the app is ready, its
 * parser released and its ready callbacks drained. runWhenReady tasks stay queued until a load
 * succeeds; after that they run at once. The last test sets the Wi-Fi address to loopback and asks
 * DeviceManager whether that is a local network.
 */
package com.telleto.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.telleto.vivid.devices.DeviceManager;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.ConfigServerStandIn;

/**
 * The configuration load and favourites, against the configuration server stand-in on a free
 * loopback port; and the limit gate's "local network" answer on the host's loopback Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class VividAppTest {
	static ConfigServerStandIn server;
	final VividApp app = (VividApp) RuntimeEnvironment.getApplication();
	final List<String> ran = new ArrayList<String>();

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ConfigServerStandIn(new File("stubs/www"), 0);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Lets the load's background tasks and the main looper run until done holds. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 20 ms, about ten seconds, before the final assert reports failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			// Work posted to the main thread by the load runs only when Robolectric's main looper
			// is idled; without this the condition could not turn true.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	void load(String url) throws InterruptedException {
		app.loadSites(url);
		// Waits for all three conditions, not ready alone, so the queued callbacks have run and
		// the parser is gone before checks start.
		await(() -> app.ready && app.parser == null && app.readyCallbacks.isEmpty());
	}

	static List<String> titles(List<?> containers) {
		List<String> titles = new ArrayList<String>();
		for (Object c : containers)
			titles.add(((org.jupnp.support.model.container.Container) c).getTitle());
		return titles;
	}

	@Test
	public void loadSitesFillsCategoriesSitesAndLimitsThenRunsReadyTasks() throws Exception {
		app.runWhenReady(() -> ran.add("queued"));
		assertTrue(ran.isEmpty());

		load(server.getConfigUrl());

		// The task queued before the load ran once, after it.
		assertEquals(Arrays.asList("queued"), ran);
		assertEquals(Arrays.asList("My Sites", "All Sites", "New Sites", "Featured", "News", "Music", "Video"),
				titles(app.getCategories()));
		assertEquals(Arrays.asList("News Radio", "Music Box", "Premium Talks"), titles(app.getCategories().get(1).getContainers()));
		assertEquals(Arrays.asList("News Radio", "Premium Talks"), titles(app.categoriesById.get("news").getContainers()));
		assertEquals(Arrays.asList("News Radio", "Premium Talks"), titles(app.getFeaturedSites()));
		assertEquals("Music Box", app.findSite("music.site.example").getName());
		// Free, paid, item and duration limits in that order, as read from the served
		// configuration.
		assertEquals(Arrays.asList(5, 2, 3, 300),
				Arrays.asList(app.getFreeLimit(), app.getPaidLimit(), app.getItemLimit(), app.getDurationLimit()));
		assertEquals("12345", app.getAppId());
		assertEquals(Arrays.asList("Samsung", "LG"), app.getPrefixes());
		assertTrue(app.resolveUserAgent(app.findSite("news.site.example").getUserAgent()).startsWith("Mozilla/5.0 (X11"));

		app.runWhenReady(() -> ran.add("later"));
		// Once ready, runWhenReady runs the task immediately, so it follows the first with no
		// further load.
		assertEquals(Arrays.asList("queued", "later"), ran);
	}

	@Test
	public void failedLoadKeepsTasksQueuedUntilALaterLoadSucceeds() throws Exception {
		int closedPort;
		// Binds a loopback socket to a free port and closes it, leaving a port nothing listens on,
		// so the load's connection fails.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			closedPort = socket.getLocalPort();
		}
		app.runWhenReady(() -> ran.add("queued"));
		app.loadSites("http://127.0.0.1:" + closedPort + "/static/mediasites.xml");
		// Waits for loading to end instead of ready, which a failed load never sets.
		await(() -> !app.loading && app.parser == null);
		// One more idle lets failure handling posted to the main thread run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(app.ready);
		assertTrue(ran.isEmpty());

		// The task queued before the failure is still there and runs after this successful load.
		load(server.getConfigUrl());
		assertEquals(Arrays.asList("queued"), ran);
	}

	@Test
	public void favouritesSurviveAReload() throws Exception {
		load(server.getConfigUrl());
		app.addFavorite(app.findSite("talks.site.example"));
		app.addFavorite(app.findSite("news.site.example"));
		// The same site added twice; the reload below shows it kept once.
		app.addFavorite(app.findSite("news.site.example"));
		app.removeFavorite(app.findSite("talks.site.example"));

		load(server.getConfigUrl());
		// Only News Radio remains after the reload: the duplicate add did not double it and the
		// removal held.
		assertEquals(Arrays.asList("News Radio"), titles(app.getFavoritesCategory().getContainers()));
	}

	@Test
	public void limitsStayInForceOnTheHostsLoopbackWifi() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DeviceManager manager = DeviceManager.getInstance(activity, activity);
		try {
			// The activity is attached to the app before asking, and the manager is destroyed even
			// if the check fails.
			app.getActivityAware().attach(activity);
			// A loopback Wi-Fi address does not count as a local network, so limits stay in force.
			assertFalse(manager.isLocalNetwork());
		} finally {
			manager.destroy();
		}
	}
}
