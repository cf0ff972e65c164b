/*
 * Runs end-to-end renderer scenarios. UpnpRendererStandIn and AirplayStandIn instances announce
 * themselves on the network, and DeviceTestHost starts the app's DeviceManager. Tests wait with
 * DeviceTestHost.await for the app's view of the devices. Each UPnP renderer records the actions
 * it receives as strings such as "Play" or "Seek REL_TIME 00:00:12", and the tests compare them in
 * order. Every test stops its renderers and destroys its host in finally, so a failure leaves no
 * server or manager running into the next test. One test instead starts the whole app with AppHost
 * and a ConfigServerStandIn serving stubs/www on port 80.
 */
package com.telleto.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.devices.DeviceTestHost;
import com.telleto.vivid.devices.airplay.AirplayRenderer;
import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.views.MediaView;
import com.telleto.vivid.views.MediaWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.model.meta.Device;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.TransportState;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.AudioItem;
import org.jupnp.util.MimeType;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import standin.AirplayStandIn;
import standin.ConfigServerStandIn;
import standin.UpnpRendererStandIn;

/**
 * A DLNA renderer on the network (the stand-in renderer, found over
 * SSDP) is chosen, media is sent to it and controlled from the panel and the notification, and the
 * app follows the renderer's events; the search without renderers, and the direct-stream button
 * with an AirPlay receiver (the stand-in, found over mDNS). Runs inside .ci/netns.
 */
@RunWith(RobolectricTestRunner.class)
public class RendererJobsTest {

	static String name(Device device) {
		// Gives null when no renderer is active, so await conditions can be polled before
		// discovery finishes.
		return device == null ? null : device.getDetails().getFriendlyName();
	}

	@Test
	public void chosenRendererPlaysTheMediaAndFollowsThePanelsControls() throws Exception {
		UpnpRendererStandIn livingRoom = new UpnpRendererStandIn("Living Room TV");
		UpnpRendererStandIn bedroom = new UpnpRendererStandIn("Bedroom TV");
		// Only livingRoom runs at first, so it alone can become active; bedroom is started
		// afterwards.
		livingRoom.start();
		DeviceTestHost host = new DeviceTestHost();
		try {
			// the first renderer found becomes the active one; a second one is picked in the chooser
			DeviceTestHost.await("Living Room TV active", () -> "Living Room TV".equals(name(host.manager.getActiveRenderer())));
			bedroom.start();
			host.choose("Bedroom TV");
			assertEquals("Bedroom TV", name(host.manager.getActiveRenderer()));

			// sent as the web view's send button sends the page's media
			TransportView transport = host.manager.getControlPointHolder();
			// The media goes to the active renderer, now bedroom, so livingRoom must have received
			// nothing.
			transport.playMediaWithMeta(host.activity, "http://127.0.0.1:9/clip.mp4", "video", 0, "Clip", null,
					"http://127.0.0.1:9/clips.html", false);
			View panel = transport.getDeviceView().getContentView();
			ToggleButton playPause = panel.findViewById(R.id.playPauseButton);
			// Both the app's playing state and the panel's toggle must show playing before the
			// checks go on.
			DeviceTestHost.await("playing", () -> transport.isPlaying() && playPause.isChecked());
			// the transport was never STOPPED, so the app stops it before sending
			assertEquals(Arrays.asList("Stop", "SetAVTransportURI http://127.0.0.1:9/clip.mp4", "Play"), bedroom.getReceived());
			assertEquals(Arrays.asList(), livingRoom.getReceived());
			// The title reaches the panel later than playback starts, so it is awaited separately.
			DeviceTestHost.await("title", () -> "Clip".equals(((TextView) panel.findViewById(R.id.trackInfo)).getText().toString()));
			// the menu's Now Playing opens the drawer that holds the panel
			shadowOf(host.activity).clickMenuItem(R.id.nowPlaying);
			assertTrue(host.run(2000, () -> ((SlidingDrawer) host.activity.findViewById(R.id.deviceDrawer)).isOpened()));

			playPause.performClick();
			DeviceTestHost.await("paused", () -> transport.transportState == TransportState.PAUSED_PLAYBACK);
			SeekBar seekBar = panel.findViewById(R.id.seekBar);
			// The listener is called directly with progress 12 and fromUser true. The renderer
			// then gets "Seek REL_TIME 00:00:12", so the progress is taken as seconds.
			shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 12, true);
			DeviceTestHost.await("seek", () -> bedroom.getReceived().contains("Seek REL_TIME 00:00:12"));
			panel.findViewById(R.id.stop).performClick();
			DeviceTestHost.await("stopped", () -> transport.transportState == TransportState.STOPPED);
			// The first three actions were Stop, SetAVTransportURI and Play, so indices 3 to 5
			// must be exactly Pause, Seek and Stop.
			assertEquals(Arrays.asList("Pause", "Seek REL_TIME 00:00:12", "Stop"), bedroom.getReceived().subList(3, 6));
			assertEquals(TransportState.STOPPED, bedroom.getState());
		} finally {
			host.destroy();
			livingRoom.stop();
			bedroom.stop();
		}
	}

	@Test
	public void notificationButtonReachesTheRendererThroughTheActivity() throws Exception {
		UpnpRendererStandIn radio = new UpnpRendererStandIn("Kitchen Radio");
		radio.start();
		DeviceTestHost host = new DeviceTestHost();
		try {
			host.awaitListed("Kitchen Radio");
			TransportView transport = host.manager.getControlPointHolder();
			transport.playMediaWithMeta(host.activity, "http://127.0.0.1:9/news.mp3", "audio", 0, "News", null,
					"http://127.0.0.1:9/radio.html", false);
			// playPauseButton is read straight from the transport here, not through the panel's
			// content view.
			DeviceTestHost.await("playing", () -> transport.isPlaying() && transport.playPauseButton.isChecked());

			NotificationManager notifications = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
			// The one-slot array lets the lambda keep the applied notification view for the checks
			// after await.
			View[] shown = new View[1];
			// the notification follows the renderer's events: it gets the title when the metadata arrives
			DeviceTestHost.await("notification", () -> "News".equals(((TextView) (shown[0] = shadowOf(notifications)
					.getNotification(R.layout.notification_view).contentView.apply(host.activity, null))
					.findViewById(R.id.trackInfo)).getText().toString()));
			// The device line shows the renderer's friendly name.
			assertEquals("Kitchen Radio", ((TextView) shown[0].findViewById(R.id.deviceName)).getText().toString());
			// Drains the activities started before, so the next one read is the button's.
			while (shadowOf(host.activity.getApplication()).getNextStartedActivity() != null) {
			}
			shown[0].findViewById(R.id.playPauseButton).performClick();
			// The button does not talk to the renderer; it starts an activity with a playTo URI.
			// newIntent hands that intent to the app's activity, which then sends Pause.
			Intent tap = shadowOf(host.activity.getApplication()).getNextStartedActivity();
			assertEquals("playTo://controller/togglePlay", tap.getDataString());
			host.newIntent(tap);
			DeviceTestHost.await("paused", () -> transport.transportState == TransportState.PAUSED_PLAYBACK);
			assertEquals("Pause", radio.getReceived().get(radio.getReceived().size() - 1));
		} finally {
			host.destroy();
			radio.stop();
		}
	}

	static AudioItem track(String id, String title) {
		return new AudioItem(id, "7", title, null, new Res(MimeType.valueOf("audio/mpeg"), 1000L, "0:00:02", null,
				"http://127.0.0.1:9/" + title.toLowerCase() + ".mp3"));
	}

	@Test
	public void playAllGoesOnWhenTheRendererStopsAtTheEndOfAnItem() throws Exception {
		UpnpRendererStandIn speaker = new UpnpRendererStandIn("Study Speaker");
		speaker.start();
		DeviceTestHost host = new DeviceTestHost();
		try {
			host.awaitListed("Study Speaker");
			TransportView transport = host.manager.getControlPointHolder();
			Container album = new Container("7", "0", "Album", null, new DIDLObject.Class("object.container"), 2);
			// addItem returns the container, so the two calls chain.
			album.addItem(track("7-1", "One")).addItem(track("7-2", "Two"));
			MediaView list = new MediaView(host.activity, album, "Album");
			((MainActivity) host.activity).viewManager.pushPage(list);
			// a Stop pressed before does not keep play-all from going on
			transport.getDeviceView().getContentView().findViewById(R.id.stop).performClick();
			// The Stop must reach the renderer before play-all is started.
			DeviceTestHost.await("stop", () -> speaker.getReceived().contains("Stop"));
			// slideShow on the list's action view starts play-all over the album.
			list.getActionView().findViewById(R.id.slideShow).performClick();

			// Five actions are the earlier Stop plus a SetAVTransportURI and a Play for each of
			// the two tracks.
			DeviceTestHost.await("two sent", () -> speaker.getReceived().size() >= 5);
			// nothing left to play: the notification goes
			NotificationManager notifications = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
			DeviceTestHost.await("two at its end", () -> speaker.getState() == TransportState.STOPPED
					&& transport.transportState == TransportState.STOPPED
					&& shadowOf(notifications).getNotification(R.layout.notification_view) == null);
			assertEquals(Arrays.asList("Stop", "SetAVTransportURI http://127.0.0.1:9/one.mp3", "Play",
					"SetAVTransportURI http://127.0.0.1:9/two.mp3", "Play"), speaker.getReceived());
			// Index 1 is the second and last track, the one play-all ended on.
			assertEquals(1, transport.getCurrentIndex());
		} finally {
			host.destroy();
			speaker.stop();
		}
	}

	@Test
	public void withoutARendererTheStatusLinksToSupportAfterTheSearch() throws Exception {
		ConfigServerStandIn server = new ConfigServerStandIn(new File("stubs/www"), 80);
		server.start();
		AppHost host = new AppHost();
		try {
			host.setWifi(true);
			host.bindServices();
			host.start(null);
			// The app's ready flag is polled for up to 20 s before the status is read.
			assertTrue(host.run(20000, () -> ((VividApp) host.app).ready));
			TextView status = DeviceManager.peekInstance().getControlPointHolder().statusText;
			assertTrue(status.getText().toString(), status.getText().toString().startsWith("Searching for devices on "));

			// Advances the main looper's clock by 45 s without real waiting, so the delayed work
			// that ends the search runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
			assertEquals("No devices found. Tap for help: Help", status.getText().toString().trim());
			// The link is read from the status text's spans; link[0] throws if no URLSpan is
			// present.
			URLSpan[] link = ((Spanned) status.getText()).getSpans(0, status.length(), URLSpan.class);
			assertEquals("http://www.mediahost.example/static/support.html", link[0].getURL());
		} finally {
			host.stop();
			server.stop();
		}
	}

	@Test
	public void streamButtonSwitchesTheAirplayRenderersDirectStream() throws Exception {
		AirplayStandIn appleTv = new AirplayStandIn("Study Apple TV");
		appleTv.start();
		DeviceTestHost host = new DeviceTestHost();
		try {
			// choose makes the announced receiver the active renderer.
			host.choose("Study Apple TV");
			// implementation gives the AirplayRenderer behind the active device, so its own
			// direct-stream flag can be checked.
			AirplayRenderer airplay = DeviceTestHost.implementation(host.manager.getActiveRenderer());
			TransportView transport = host.manager.getControlPointHolder();

			// A new MediaWebView is built only for its action view's stream button, which must be
			// visible with this renderer active.
			View stream = new MediaWebView(host.activity).getActionView().findViewById(R.id.stream);
			assertEquals(View.VISIBLE, stream.getVisibility());
			stream.performClick();
			// Each click toggles direct stream on both the transport and the renderer, so a second
			// click turns both off.
			assertTrue(transport.isDirectStreamActive() && airplay.isDirectStreamActive());
			stream.performClick();
			assertFalse(transport.isDirectStreamActive() || airplay.isDirectStreamActive());
		} finally {
			host.destroy();
			appleTv.stop();
		}
	}
}
