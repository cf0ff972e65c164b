package com.telleto.vivid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.media.QueuedContainer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What other apps send MainActivity: a shared text with a URL, a shared video, and the
 * playTo://controller link of the playback notification; in the app started as .ci/start starts
 * it (configuration of stubs/www from the stand-in server on port 80, inside the network namespace).
 */
@RunWith(RobolectricTestRunner.class)
public class SharedIntentTest extends AppWithConfigServer {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void wifi() throws Exception {
		// With Wi-Fi off the app puts its Wi-Fi dialog on top (as StartTest shows), which would
		// cover the screens these tests look for.
		host.setWifi(true);
		host.bindServices();
	}

	@Test
	public void aSharedTextOpensItsUrlInTheBrowser() throws Exception {
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "Listen to this: http://music.site.example/music/");
		host.start(share);
		// The screen dump doubles as the failure message, so a timeout prints what was shown
		// instead.
		assertTrue(host.screen(), host.run(20000, () -> host.screen().contains("DrawAwareWebView url \"http://music.site.example/music/\"")));
	}

	@Test
	public void aSharedVideoPlaysInThePlayerThroughThePhonesServer() throws Exception {
		File clip = folder.newFile("clip.mp4");
		// The file under the mp4 name holds a WAV tone's bytes; only byte equality is checked
		// later, so it need not be real video.
		byte[] bytes = Files.readAllBytes(new File("stubs/www/media/tone.wav").toPath());
		Files.write(clip.toPath(), bytes);
		host.start(new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(clip)));
		assertTrue(host.screen(), host.run(20000, () -> host.top() instanceof MediaPlayerActivity));

		String url = host.top().getIntent().getDataString();
		// The player is handed a loopback /proxy/ URL on some port rather than the file URI, so
		// the shared file is served over HTTP.
		assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/proxy/.*"));
		try (InputStream served = new URL(url).openStream()) {
			// Reading the proxy URL back and comparing every byte shows the stream is passed
			// through unchanged.
			assertArrayEquals(bytes, served.readAllBytes());
		}
	}

	@Test
	public void theControllerLinkStepsThroughTheCurrentList() throws Exception {
		host.start(null);
		// The home screen's featured item appears only after the configuration has loaded, so
		// queue and transport are touched after that.
		assertTrue(host.screen(), host.run(20000, () -> host.screen().contains("item \"Premium Talks\"")));
		QueuedContainer queue = QueuedContainer.getInstance();
		queue.findOrCreateItem("http://news.site.example/media/one.mp4", "video", "One", null);
		queue.findOrCreateItem("http://news.site.example/media/two.mp4", "video", "Two", null);
		TransportView transport = DeviceManager.peekInstance().getControlPointHolder();
		transport.setCurrentContainer(queue);
		// Two items with index 0 selected give playNext somewhere to go: one step forward lands on
		// index 1.
		transport.selectItem(0);

		host.newIntent(new Intent().setData(Uri.parse("playTo://controller/playNext")));
		// A condition that never holds just lets the main looper run for 500 ms so the new intent
		// is handled before the index is read.
		host.run(500, () -> false);
		assertEquals(1, transport.getCurrentIndex());
	}
}
