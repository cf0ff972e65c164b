package com.telleto.vivid.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.telleto.vivid.MediaItemHolder;
import com.telleto.vivid.devices.DeviceTestHost;
import com.telleto.vivid.lite.chromecast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.model.meta.Device;
import org.jupnp.model.types.UDAServiceId;
import org.jupnp.support.model.item.Item;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ConfigServerStandIn;
import standin.UpnpMediaServerStandIn;

/**
 * The home page's "local content" tile lists the media servers on the network (the stand-in
 * server, found over SSDP); one is browsed and its items open in a media view. Runs inside .ci/netns.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalContentJobTest {

	/** The first view of the type under the given one, or null. */
	static <T extends View> T find(View view, Class<T> type) {
		// The search is depth-first and pre-order. The view itself is tested before its children,
		// and a match in an earlier child's subtree wins over any match in a later sibling.
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void localContentBrowsesAServerIntoAMediaView() throws Exception {
		ConfigServerStandIn web = new ConfigServerStandIn(new File("stubs/www"), 0);
		web.start();
		// The media server's resource URLs are built from the web server's port, so it is created
		// only after the web server has started and reported that port.
		UpnpMediaServerStandIn nas = new UpnpMediaServerStandIn("Attic NAS", new File("stubs/www/media"),
				"http://127.0.0.1:" + web.getPort() + "/media/");
		nas.start();
		DeviceTestHost host = new DeviceTestHost();
		try {
			View root = host.activity.getWindow().getDecorView();
			root.findViewById(R.id.local_content).performClick();
			LocalContentView servers = find(root, LocalContentView.class);
			// listed when its discovery starts; browsable once its ContentDirectory is described
			DeviceTestHost.await("Attic NAS listed", () -> servers.getCount() > 0
					&& "Attic NAS".equals(((Device) servers.getItemAtPosition(0)).getDetails().getFriendlyName())
					&& ((Device) servers.getItemAtPosition(0)).findService(new UDAServiceId("ContentDirectory")) != null
					&& ((Device) servers.getItemAtPosition(0)).findService(new UDAServiceId("ContentDirectory")).hasActions());
			// Clicks position 0, which the wait above proved to be the NAS, passing a row view
			// made directly by the adapter.
			servers.performItemClick(servers.getAdapter().getView(0, null, servers), 0, 0);

			// the media view replaces the container's page 100 ms after the browse: the clock moves on while waiting
			DeviceTestHost.await("media view", () -> {
				// idleFor moves the paused main looper's clock on by 100 ms on each poll, which
				// runs tasks posted with that delay. Without it the delayed page swap would never
				// run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return find(root, MediaView.class) != null;
			});
			MediaView media = find(root, MediaView.class);
			List<String> shown = new ArrayList<String>();
			for (MediaItemHolder holder : media.items) {
				Item item = holder.getItem();
				shown.add(item.getTitle() + " " + item.getFirstResource().getValue());
			}
			// the server also has tone.wav, but the app lists audio only as MP3, MP4 or MPEG
			String url = "http://127.0.0.1:" + web.getPort() + "/media/";
			assertEquals(Arrays.asList("chime " + url + "chime.mp3", "sea " + url + "sea.png", "sunset " + url + "sunset.png",
					"waves " + url + "waves.mp4"), shown);
		} finally {
			host.destroy();
			nas.stop();
			web.stop();
		}
	}
}
