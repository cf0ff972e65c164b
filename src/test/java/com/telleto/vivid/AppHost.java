/*
 * Drives the app inside Robolectric as a device would. A test sets the network with setWifi and
 * calls bindServices before start, so the app's binds are answered. It then calls run, which on
 * each pass creates or destroys the services the app asked for, opens or closes its activities,
 * prepares video views and advances the main looper and its clock. screen, find and saveScreen
 * read back the top activity and its dialogs, and stop tears everything down. The activity list,
 * service map and started list are the state these steps share, and one AppHost serves one start
 * of the app.
 */
package com.telleto.vivid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.VideoView;

import com.telleto.vivid.android.httpserver.HttpServerServiceImpl;
import com.telleto.vivid.devices.upnp.UpnpDeviceService;
import com.telleto.vivid.media.QueuedContainer;
import com.telleto.vivid.media.RecentContainer;
import com.telleto.vivid.mediaserver.MediaServerServiceImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.jupnp.support.model.DIDLObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.MediaStoreStandIn;

/**
 * The host's part of the app's start, shared by the Launcher and the tests that start the app
 * (DeviceTestHost builds on it): the Wi-Fi state, the phone's media store, the app's services
 * answering its binds and starts, MainActivity started as Android starts it, the main looper run
 * for a while, and the screen read back as text and as a picture.
 */
public class AppHost {
	/** The services of the manifest that the app binds, answered with the app's own service objects. */
	static final List<Class<? extends Service>> BOUND = List.of(UpnpDeviceService.class, HttpServerServiceImpl.class);

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Keyed by service class in insertion order, so stop destroys services in the order they were
	 * made; it holds the bound services and, while it runs, MediaServerServiceImpl.
	 */
	final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<Class<?>, ServiceController<? extends Service>>();
	/** The app's activities, the one on the screen last. */
	final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	/** Every activity the app asked to start, its own and other apps', in order. */
	public final List<Intent> started = new ArrayList<Intent>();
	/** The video views whose media the player has taken. */
	final List<VideoView> prepared = new ArrayList<VideoView>();

	{
		// a new process: no message of an earlier one is up (MediaUtils shows one dialog at a time),
		// and the queue and Recent are made afresh, with the proxy of this start's media server
		MediaUtils.dialogShown = false;
		QueuedContainer.reset();
		RecentContainer.reset();
		// nor the routes of the Cast devices that its media router (a stand-in) had found
		ReflectionHelpers.setStaticField(android.support.v7.media.MediaRouter.class, "instance", null);
		// the phone's media
		mediaStore(new File("stubs/www/media"));
	}

	/**
	 * Android's media store: the files of the folder are the phone's photos, music and videos. Their
	 * content URIs open as the resolver's streams: Robolectric cannot close a ParcelFileDescriptor on
	 * this JVM.
	 */
	public static void mediaStore(File folder) {
		// Registering the provider under MediaStore.AUTHORITY makes the app's MediaStore queries
		// reach MediaStoreStandIn.
		MediaStoreStandIn store = ContentProviderController.of(new MediaStoreStandIn(folder)).create(MediaStore.AUTHORITY).get();
		// Each URI gets a supplier, so every openInputStream call opens a fresh stream; a file
		// gone since is rethrown as UncheckedIOException because the supplier cannot throw checked
		// exceptions.
		for (Uri uri : store.uris())
			shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
				try {
					return store.open(uri);
				} catch (FileNotFoundException gone) {
					throw new UncheckedIOException(gone);
				}
			});
	}

	/**
	 * Wi-Fi "HomeNet" connected with the loopback address as the phone's address, or, without
	 * Wi-Fi, Wi-Fi off and no network at all.
	 */
	public void setWifi(boolean connected) throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is switched to match, so the app's check of the Wi-Fi state agrees with the active
		// network set below.
		wifi.setWifiEnabled(connected);
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (connected) {
			// getIpAddress then gives the address as Android does, its bytes in little-endian order
			shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
			shadowOf(info).setSSID("HomeNet");
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		} else {
			shadowOf(cm).setActiveNetworkInfo(null);
		}
		// The WifiInfo is installed in both cases; when not connected, no address or SSID is set
		// on it.
		shadowOf(wifi).setConnectionInfo(info);
	}

	/**
	 * The bound services are made up front (Robolectric answers a bind with a binder it holds);
	 * started ones are made when the app starts them (serviceRequests, run with the looper).
	 */
	public void bindServices() {
		// Called before start, so the binders are registered by the time MainActivity's creation
		// binds these services.
		for (Class<? extends Service> type : BOUND) {
			Intent intent = new Intent(app, type);
			ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create();
			services.put(type, service);
			// Ties the intent to the binder from the service's own onBind, so the app's
			// ServiceConnection receives the real service's binder.
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
					service.get().onBind(intent));
		}
	}

	/**
	 * Starts MainActivity as Android does (create, start, post-create, resume, visible), from the
	 * launcher or with what another app sends it.
	 */
	public void start(Intent intent) {
		Intent launch = intent != null ? intent : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// The component is set on whatever intent is given, so an intent aimed elsewhere still
		// starts MainActivity.
		launch.setComponent(new ComponentName(app, MainActivity.class));
		// Appended to the list, so the MainActivity started first stays at index 0, which
		// newIntent relies on.
		activities.add(Robolectric.buildActivity(MainActivity.class, launch).setup());
	}

	/** Hands MainActivity an intent while it runs, as Android does for it (singleTop) on top: onNewIntent. */
	public void newIntent(Intent intent) {
		// Always goes to the first activity, even when another activity covers it.
		activities.get(0).newIntent(intent);
	}

	/**
	 * Opens the app's own activities that it starts over the one on the screen (pausing and then
	 * stopping that one), and closes the one on the screen when it finishes, resuming the one below.
	 * Activities of other apps (a store page, a browser) are not there to open.
	 */
	@SuppressWarnings("unchecked")
	void activityRequests() throws ClassNotFoundException {
		// Drains every pending start: each is recorded in started, and only those naming a
		// component in this app's package are opened.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			started.add(next);
			// Implicit intents without a component are skipped too, since an activity is built
			// only from a class name.
			if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName()))
				continue;
			// The covered activity is paused before the new one is set up and stopped after it,
			// the order Android uses when one activity covers another.
			ActivityController<? extends Activity> below = activities.get(activities.size() - 1);
			below.pause();
			activities.add(Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup());
			below.stop();
		}
		ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
		// Only the top activity is checked, once per call, so a chain of finishing activities
		// closes over several passes of run; the last activity left is never removed.
		if (top.get().isFinishing() && activities.size() > 1) {
			top.pause();
			activities.remove(top);
			// The one below was stopped when it was covered, so it is restarted and resumed before
			// the closed one is stopped and destroyed.
			activities.get(activities.size() - 1).restart().resume();
			top.stop().destroy();
		}
	}

	/**
	 * Android's media player: a video view that is given media prepares it, and reports so when the
	 * media answers (Robolectric's VideoView plays nothing and reports nothing).
	 */
	void playerRequests() {
		// Only the first VideoView on the screen is considered on each pass.
		VideoView video = find(VideoView.class);
		String uri = video == null ? null : shadowOf(video).getVideoURIString();
		// Skips a view with no URI yet, one already prepared, or one with no OnPreparedListener,
		// so each view is prepared at most once and only after the app listens.
		if (uri == null || prepared.contains(video) || shadowOf(video).getOnPreparedListener() == null)
			return;
		prepared.add(video);
		try {
			HttpURLConnection media = (HttpURLConnection) new URL(uri).openConnection();
			media.setConnectTimeout(2000);
			media.setReadTimeout(2000);
			// Any 2xx status counts as playable, e.g. 206 gives 206 / 100 == 2; any other status
			// leaves the player waiting.
			if (media.getResponseCode() / 100 == 2)
				shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
			media.disconnect();
		} catch (IOException unreachable) {
			// the player keeps loading
		}
	}

	/** Creates the services the app started and destroys the ones it stopped. */
	void serviceRequests() {
		// Only MediaServerServiceImpl is built from a start request; starts of other services are
		// drained and dropped, and a second start while it runs builds nothing new.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			if (MediaServerServiceImpl.class.getName().equals(started.getComponent().getClassName())
					&& !services.containsKey(MediaServerServiceImpl.class))
				services.put(MediaServerServiceImpl.class,
						Robolectric.buildService(MediaServerServiceImpl.class, started).create().startCommand(0, 1));
		}
		// A stop request destroys the running MediaServerServiceImpl and removes it from the map,
		// so a later start builds a new one.
		for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null;) {
			if (MediaServerServiceImpl.class.getName().equals(stopped.getComponent().getClassName())
					&& services.containsKey(MediaServerServiceImpl.class))
				services.remove(MediaServerServiceImpl.class).destroy();
		}
	}

	/**
	 * Runs the main looper, its clock keeping up with real time, while the app's background threads
	 * work: for the given time, or until done holds. Tells whether done held. The clock moves a
	 * frame at a time, so that a view that posts itself again for its next animation step (a
	 * Gallery's scroll) sees time pass, as on a device.
	 */
	public boolean run(long millis, BooleanSupplier done) throws Exception {
		// A wall-clock deadline, because the looper's clock is moved by advanceBy and cannot
		// measure how long the background threads have had.
		long end = System.currentTimeMillis() + millis;
		ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		do {
			serviceRequests();
			activityRequests();
			playerRequests();
			// Each pass runs five frames of 10 ms, each running ready tasks and then stepping the
			// clock, so one pass moves the looper's clock 50 ms, matching the 50 ms sleep below.
			for (int frame = 0; frame < 5; frame++) {
				// The cap of 1000 tasks keeps a task that posts itself again without delay from
				// holding the pass forever.
				for (int task = 0; task < 1000 && !looper.isIdle(); task++)
					looper.runOneTask();
				ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			}
			// done is tested once per pass, after the frames; false is returned only when the
			// deadline passes without it holding.
			if (done.getAsBoolean())
				return true;
			// The sleep gives the app's background threads real time to work between passes.
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** The activity on the screen. */
	public Activity top() {
		return activities.get(activities.size() - 1).get();
	}

	/** The first view of the type that the screen shows, or null. */
	public <T extends View> T find(Class<T> type) {
		return find(top().getWindow().getDecorView(), type);
	}

	static <T extends View> T find(View view, Class<T> type) {
		// A hidden view and everything under it are skipped, so only views actually shown can be
		// found; the search is depth-first in child order.
		if (!view.isShown())
			return null;
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The dialogs on the screen: those of the activity on the screen that are showing. */
	public List<Dialog> dialogs() {
		List<Dialog> shown = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context owner = dialog.getContext();
			// A dialog's context may wrap its activity, for instance in a ContextThemeWrapper, so
			// base contexts are unwrapped until an Activity or a context that is not a wrapper is
			// reached.
			while (!(owner instanceof Activity) && owner instanceof ContextWrapper)
				owner = ((ContextWrapper) owner).getBaseContext();
			// Dismissed dialogs and those of activities below the top one are left out.
			if (dialog.isShowing() && owner == top())
				shown.add(dialog);
		}
		return shown;
	}

	/**
	 * The screen's visible texts as an indented tree: each view that shows text or holds views that
	 * do, by class, with its text (a list's row or tile also with its item's title, a web view with
	 * its page's URL); then the dialogs on top.
	 */
	public String screen() {
		StringBuilder out = new StringBuilder();
		tree(top().getWindow().getDecorView(), 0, out);
		for (Dialog dialog : dialogs()) {
			out.append("Dialog\n");
			tree(dialog.getWindow().getDecorView(), 1, out);
		}
		return out.toString();
	}

	static boolean tree(View view, int depth, StringBuilder out) {
		// Robolectric's WebView loads and draws no page and so takes no room; the page it was given
		// is what it shows
		boolean web = view instanceof WebView;
		// Views that are hidden or have no visible area on the screen are left out, except
		// WebViews, which take no area here.
		if (!view.isShown() || !web && !view.getGlobalVisibleRect(new Rect()))
			return false;
		String text = null;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			text = ((TextView) view).getText().toString().replace("\n", "\\n");
		String item = null, url = web ? ((WebView) view).getUrl() : null;
		if (view.getParent() instanceof AdapterView) {
			// a row or tile of a list shows its item, which may be only a picture (the featured sites)
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			// getPositionForView gives INVALID_POSITION for a view the list does not place, and
			// such a view gets no item.
			Object shown = position == AdapterView.INVALID_POSITION ? null : list.getItemAtPosition(position);
			// Only DIDLObject items give a title; rows of other item types show through their
			// texts alone.
			if (shown instanceof DIDLObject)
				item = ((DIDLObject) shown).getTitle();
		}
		StringBuilder children = new StringBuilder();
		// Children are written into their own buffer first, because the view's own line must
		// precede them but is written only if it or some child has content.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				tree(((ViewGroup) view).getChildAt(i), depth + 1, children);
		// An empty branch writes nothing, so containers that only hold layout drop out of the
		// tree.
		if (text == null && item == null && url == null && children.length() == 0)
			return false;
		// Two spaces of indent per level, e.g. depth 2 gives four spaces.
		out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
		// Only positive ids are looked up by name.
		if (view.getId() != View.NO_ID && view.getId() > 0) {
			try {
				out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException noName) {
				// an id made in code has no name
			}
		}
		if (item != null)
			out.append(" item \"").append(item).append('"');
		if (url != null)
			out.append(" url \"").append(url).append('"');
		if (text != null)
			out.append(" \"").append(text).append('"');
		out.append('\n').append(children);
		return true;
	}

	/** Draws the window and the dialogs over it into a PNG. */
	void saveScreen(File file) throws Exception {
		View decor = top().getWindow().getDecorView();
		// A window not yet laid out has size 0, so each side is at least 1 pixel, which
		// createBitmap requires.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// White first, so areas the views leave transparent come out white in the PNG.
		canvas.drawColor(Color.WHITE);
		decor.draw(canvas);
		for (Dialog dialog : dialogs()) {
			View window = dialog.getWindow().getDecorView();
			// Each dialog first covers everything drawn so far with one fill color and is then
			// drawn centred.
			canvas.drawColor(0x99000000);
			canvas.save();
			// Centres the dialog, e.g. a 600-pixel-wide dialog on a 1080-pixel window starts at x
			// = 240.
			canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
			canvas.restore();
		}
		// Creates any missing parent folders, so the PNG can be written to a new path.
		file.getParentFile().mkdirs();
		try (OutputStream png = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}

	/** Closes the app as Android does when it goes: its activities, then its services. */
	public void stop() {
		// Runs from the top activity down; only the top one is paused and stopped here, since
		// activityRequests stopped each one below when it was covered.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (i == activities.size() - 1)
				activities.get(i).pause().stop();
			activities.get(i).destroy();
		}
		activities.clear();
		// Handles start and stop requests made while the activities were destroyed, such as a stop
		// of the media server, before the remaining services are destroyed.
		serviceRequests();
		for (ServiceController<? extends Service> service : services.values())
			service.destroy();
		// Cleared, so a second stop finds nothing left to destroy.
		services.clear();
	}
}
