/*
 * Runs the app against the local media store and walks the browse path by taps: the device content
 * tile, then the Photos and All containers, then a photo grid whose titles are compared, then a
 * tap on a photo. Each step waits with host.run for the screen to reach its next state and reports
 * the screen text on failure.
 */
package com.telleto.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.mediaserver.MediaServerServiceImpl;
import com.telleto.vivid.views.MediaContainerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.support.model.DIDLObject;
import org.robolectric.RobolectricTestRunner;

/**
 * The home page's "This Device" tile browses the phone's media (the host's media store, the
 * files of stubs/www/media) in the tree of the app's media server; a photo opens in the image
 * viewer, loaded from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceContentJobTest extends AppWithConfigServer {

	/** Taps the entry with that title in the list of containers on the screen, once the browse has listed it. */
	void open(String title) throws Exception {
		// The screen text is the failure message, so a timeout shows what was on the screen.
		assertTrue(host.screen(), host.run(20000, () -> {
			MediaContainerView list = host.find(MediaContainerView.class);
			// The list may not exist yet or may still be filling, so each pass looks again until
			// the title appears or 20 seconds pass.
			for (int i = 0; list != null && i < list.getCount(); i++)
				if (title.equals(((DIDLObject) list.getItemAtPosition(i)).getTitle()))
					return list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			return false;
		}));
	}

	@Test
	public void thisDeviceListsThePhotosAndOneOpensInTheViewer() throws Exception {
		host.setWifi(true);
		host.bindServices();
		host.start(null);
		// ScanTask starts the media server, which builds the tree
		assertTrue(host.run(20000, () -> host.services.containsKey(MediaServerServiceImpl.class)));

		host.top().findViewById(R.id.device_content).performClick();
		open("Photos");
		open("All");
		assertTrue(host.screen(), host.run(20000, () -> host.find(GridView.class) != null));
		GridView photos = host.find(GridView.class);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < photos.getCount(); i++)
			shown.add(((MediaItemHolder) photos.getItemAtPosition(i)).getItem().getTitle());
		// Sorted, so the check does not depend on the order in which the media store returns the
		// photos.
		shown.sort(null);
		assertEquals(Arrays.asList("sea", "sunset"), shown);

		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		// The viewer's popup and its hint text together show that the tapped photo opened.
		assertTrue(host.screen(), host.run(5000,
				() -> host.screen().contains("PopupImageView\n") && host.screen().contains("\"Swipe left or right for more\"")));
	}
}
