/*
 * Drives MediaPlayerActivity under Robolectric, with a plain Activity as host for DeviceManager
 * and the chooser. setUp creates DeviceManager's instance on that host. tearDown destroys the
 * instance and resets QueuedContainer, so every test starts with a fresh manager and queue.
 * openPlayer builds the play intent with MediaUtils and starts a fully set-up player. The queue
 * test builds its intent by hand with title, mediaType and isFree extras. The tests check where
 * URL ends up, never its content.
 */
package com.telleto.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.VideoView;

import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.media.BaseContainer;
import com.telleto.vivid.media.QueuedContainer;
import com.telleto.vivid.views.MediaPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Local playback, the player's play-to button and the queue: an item opened with
 * MediaUtils.createPlayIntent plays in the player, and its play-to button opens the chooser on
 * it; media from a free site, opened as MediaWebView opens it, is queued with the player's queue
 * button, saved under "Queued" and restored.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {
	static final String URL = "http://127.0.0.1:9/clip.mp4";
	Activity host;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// Called for its effect: it creates the instance that peekInstance returns in the tests
		// and in tearDown.
		DeviceManager.getInstance(host, host);
	}

	@After
	public void tearDown() {
		DeviceManager.peekInstance().destroy();
		// Clears the QueuedContainer singleton so queued items and the attached context do not
		// carry into the next test.
		QueuedContainer.reset();
	}

	MediaPlayerActivity openPlayer() {
		Intent intent = MediaUtils.createPlayIntent(host, MediaUtils.createVideoItem(URL, "Clip", null));
		return Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
	}

	@Test
	public void thePlayersPlayToButtonOpensTheChooserOnThePlayer() {
		// the chooser was opened and closed on the first screen, as from its menu
		DeviceManager.peekInstance().getControlPointHolder().showDeviceChooser(host, null);
		// The first chooser is dismissed so the next getLatestDialog returns the one the player
		// opens.
		ShadowDialog.getLatestDialog().dismiss();
		MediaPlayerActivity player = openPlayer();

		player.findViewById(R.id.playTo).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser.isShowing());
		// The chooser's context wraps the player itself, not the first host, so it shows over the
		// player.
		assertSame(player, ((ContextWrapper) chooser.getContext()).getBaseContext());
	}

	/** The queue gets its id from the root container, as RootContainer gives it. */
	static QueuedContainer queueUnderRoot(Context context) {
		// A parent with id "0" is made because the queue takes its id from the root it is added
		// to.
		BaseContainer root = new BaseContainer();
		root.setId("0");
		root.addContainer(QueuedContainer.getInstance());
		// The queue gets its context here; in the queue test the restore is awaited right after
		// this call.
		QueuedContainer.getInstance().attachActivity(context);
		return QueuedContainer.getInstance();
	}

	@Test
	public void playIntentPlaysTheMediaInThePlayer() {
		MediaPlayerActivity player = openPlayer();

		assertFalse(player.isFinishing());
		assertTrue(player.playerView instanceof MediaPlayerView);
		VideoView video = player.findViewById(R.id.videoView);
		// The player handed the item's URL to the VideoView unchanged.
		assertEquals(URL, shadowOf(video).getVideoURIString());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void theStatusLineShowsAtItsSizeOnADenseScreen() {
		MediaPlayerActivity player = openPlayer();

		TextView status = (TextView) ((TextSwitcher) player.findViewById(R.id.statusView)).getCurrentView();
		// The expected value is the dimen resource already converted to pixels at xhdpi, compared
		// within half a pixel.
		assertEquals(player.getResources().getDimension(R.dimen.media_player_status_size), status.getTextSize(), 0.5f);
	}

	@Test
	public void aPlayerClosedAfterAnErrorStopsPolling() throws Exception {
		Intent intent = MediaUtils.createPlayIntent(host, MediaUtils.createVideoItem(URL, "Clip", null));
		ActivityController<MediaPlayerActivity> player = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup();
		// Threads alive before the error, so a thread started by the error can be told apart.
		List<Thread> before = new ArrayList<Thread>(Thread.getAllStackTraces().keySet());

		// the media fails: the player shows its controls and polls the video from then on
		VideoView video = player.get().findViewById(R.id.videoView);
		// The error listener is called directly with what 1 and extra 0 and a null player.
		shadowOf(video).getOnErrorListener().onError(null, 1, 0);
		List<Thread> polls = new ArrayList<Thread>();
		// java.util.Timer names its threads "Timer-" plus a number; exactly one new one must
		// appear.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread) && thread.getName().startsWith("Timer-"))
				polls.add(thread);
		assertEquals(1, polls.size());

		player.pause().stop().destroy();
		// Waits at most 2 s for the polling thread to end after the player is destroyed.
		polls.get(0).join(2000);
		assertFalse(polls.get(0).isAlive());
	}

	@Test
	public void queuedMediaIsSavedUnderQueuedAndRestored() throws Exception {
		QueuedContainer queue = queueUnderRoot(host);
		Intent intent = new Intent(host, MediaPlayerActivity.class);
		intent.setData(Uri.parse(URL));
		intent.putExtra("title", "Clip");
		intent.putExtra("mediaType", "video");
		intent.putExtra("isFree", true);
		// Clicking queue adds the item at once, which the next assertion checks without waiting.
		Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get().findViewById(R.id.queue).performClick();
		assertEquals(1, queue.getItems().size());

		String saved = null;
		// The saved list appears only later, so it is polled up to 100 times, 50 ms apart, about 5
		// s in all.
		for (int i = 0; i < 100 && (saved == null || !saved.contains(URL)); i++) {
			Thread.sleep(50);
			saved = host.getSharedPreferences("VividPrefs", Context.MODE_PRIVATE).getString("Queued", null);
		}
		assertTrue(saved, saved.contains(URL));

		// Resetting the singleton makes the next getInstance build a queue that must load the
		// saved items.
		QueuedContainer.reset();
		QueuedContainer restored = queueUnderRoot(host);
		for (int i = 0; i < 100 && restored.getItems().isEmpty(); i++) {
			Thread.sleep(50);
			// Idling the main looper runs the posted work that fills the restored queue.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, restored.getItems().size());
		// The restored item's first resource keeps the exact URL that was queued.
		assertEquals(URL, restored.getItems().get(0).getFirstResource().getValue());
	}
}
