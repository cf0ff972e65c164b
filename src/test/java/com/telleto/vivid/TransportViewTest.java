/*
 * Three separate TransportView tests: a play limit counted per site name, playItemAt on a
 * container whose items cannot be sent, and playTo with a start position. The last is checked
 * against the requests an AirplayStandIn logged. The first two build a bare Activity and take the
 * transport from DeviceManager.getInstance; the third starts the app through DeviceTestHost and
 * chooses the device. Each destroys the manager at the end, reached again through peekInstance or
 * the host.
 */
package com.telleto.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.devices.DeviceTestHost;

import org.junit.Test;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.AudioItem;
import org.jupnp.util.MimeType;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AirplayStandIn;

/**
 * Sending: the per-site daily play limit off the local network, a folder with nothing it can
 * send, and media sent from the player resuming on the renderer where the preview was (the AirPlay
 * stand-in, found over mDNS; runs inside .ci/netns).
 */
@RunWith(RobolectricTestRunner.class)
public class TransportViewTest {

	@Test
	public void sitePlayLimitLetsExactlyTheLimitThrough() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		TransportView transport = DeviceManager.getInstance(host, host).getControlPointHolder();
		((VividApp) host.getApplication()).playLimit = 3;
		MediaSite site = new MediaSite();
		site.setName("Clips");
		site.isFree = true;
		transport.setMediaSite(site);

		String url = "http://127.0.0.1:9/clip.mp4";
		// Four identical sends: the first three count in the preference keyed by the site name
		// "Clips", which is read back below.
		for (int i = 0; i < 4; i++) {
			transport.sendToRenderer(host, url, url, MediaUtils.createVideoItem(url, "Clip", null), null, 0, null);
		}
		// the fourth play is refused and not counted
		assertEquals(3, transport.getIntPref("Clips"));
		DeviceManager.peekInstance().destroy();
	}

	@Test
	public void playingForwardThroughAFolderOfUnsupportedItemsStops() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		TransportView transport = DeviceManager.getInstance(host, host).getControlPointHolder();
		// WAV tones, as a media server lists them: a subtype that is not sent
		Container folder = new Container();
		// Both items carry audio/wav resources, so playing forward from index 0 finds no item the
		// transport sends.
		for (String name : new String[] {"tone", "chime"})
			folder.addItem(new AudioItem(name, "7", name, null, new Res(MimeType.valueOf("audio/wav"), 1000L, "0:00:02", null,
					"http://127.0.0.1:9/" + name + ".wav")));
		transport.setCurrentContainer(folder);
		try {
			// false from playItemAt means it gave up rather than starting any item.
			assertFalse(transport.playItemAt(0, true));
		} finally {
			DeviceManager.peekInstance().destroy();
		}
	}

	@Test
	public void sentMediaResumesAtThePreviewPosition() throws Exception {
		AirplayStandIn appleTv = new AirplayStandIn("Lobby Apple TV");
		appleTv.start();
		DeviceTestHost host = new DeviceTestHost();
		try {
			// choose returns only after the device is listed with its actions and picked in the
			// chooser.
			host.choose("Lobby Apple TV");

			String uri = "http://127.0.0.1:9/clip.mp4";
			// as MediaPlayerView.sendToDevice sends an item it has metadata for, 83 s into the preview
			host.manager.getControlPointHolder().playTo(host.activity, uri, "video", 83,
					DeviceTestHost.videoMetadata(uri, "Clip", "Me"));

			// The 83 seconds given to playTo arrive as the scrub position 83.0; the next line
			// checks that play was requested before the scrub.
			DeviceTestHost.await("scrub", () -> appleTv.getReceived().contains("POST /scrub?position=83.0"));
			assertTrue(appleTv.getReceived().indexOf("POST /play") < appleTv.getReceived().indexOf("POST /scrub?position=83.0"));
		} finally {
			host.destroy();
			appleTv.stop();
		}
	}
}
