/*
 * Each test drives the app through the host from AppWithConfigServer. run(ms, condition) reports
 * whether the condition came true within that time, and an always-false condition just lets the
 * time pass. screen() dumps the view tree as text for matching. startApp waits for the featured
 * sites and closes the first dialog. The tests then open a site, act as its engine and scripts,
 * and follow the player intent, the queue and Recent. closePlayer finishes the player and hands
 * back the intent it was started with.
 */
package com.telleto.vivid.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telleto.vivid.AppWithConfigServer;
import com.telleto.vivid.MainActivity;
import com.telleto.vivid.MediaPlayerActivity;
import com.telleto.vivid.VividApp;
import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.media.QueuedContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The in-app browser, media found in its pages and Recent, in MainActivity started as
 * .ci/start starts it (configuration from the stand-in server on port 80, inside the network
 * namespace). The page's scripts call the "playto" interface; Robolectric runs no script, so the
 * test calls it as they would. No renderer is found, and the host's loopback Wi-Fi is not a local
 * network, so the paid-site rules hold.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaWebViewTest extends AppWithConfigServer {
	/**
	 * Audio on the free news site. The free-site test sends it twice to check that a repeat opens
	 * no second player.
	 */
	static final String TONE = "http://news.site.example/media/tone.wav";

	/** Starts the app and closes the first-run message, as the user does. */
	@Before
	public void startApp() throws Exception {
		host.setWifi(true);
		host.bindServices();
		host.start(null);
		// Waits up to 20 s for the featured site row, then closes the first dialog shown, the
		// first-run message, with its positive button.
		assertTrue(host.screen(), host.run(20000, () -> host.screen().contains("item \"Premium Talks\"")));
		((AlertDialog) host.dialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Taps the row of a list or gallery that shows, as the user does, and waits for the page it opens. */
	void tap(AdapterView<?> list, int position) throws Exception {
		// The child index is the position minus the first visible one, because a list holds views
		// only for its visible rows. A position out of view gives a null child.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		// The always-false condition makes run just let one second pass, so the opened page can
		// settle.
		host.run(1000, () -> false);
	}

	MediaWebView page() {
		return host.find(MediaWebView.class);
	}

	/** Returns from the player to the main screen, as Back does. */
	Intent closePlayer() throws Exception {
		// Waits for the player to be on top, keeps its intent and finishes it, then waits until
		// MainActivity is on top again.
		assertTrue(host.run(2000, () -> host.top() instanceof MediaPlayerActivity));
		Intent player = host.top().getIntent();
		host.top().finish();
		assertTrue(host.run(2000, () -> host.top() instanceof MainActivity));
		return player;
	}

	@Test
	public void aFreeSitesMediaPlaysInThePlayerAndIsKeptInRecent() throws Exception {
		host.top().findViewById(R.id.online_content).performClick();
		host.run(500, () -> false);
		// Position 1 of the categories and position 0 of its sites lead to the news site whose URL
		// is checked below.
		tap(host.find(OnlineListView.class), 1);
		tap(host.find(OnlineSourcesView.class).gridView, 0);
		MediaWebView page = page();
		assertEquals("http://news.site.example/news/", page.getWebView().getUrl());
		// The page is loaded with a desktop browser user agent.
		assertTrue(page.getWebView().getSettings().getUserAgentString().startsWith("Mozilla/5.0 (X11; Linux x86_64)"));

		// the page finishes (Robolectric's WebView loads nothing and reports nothing: the test reports
		// it as the engine does) and the configuration's detection scripts go in, the finish script last
		shadowOf(page.getWebView()).getWebViewClient().onPageFinished(page.getWebView(), "http://news.site.example/news/");
		String finish = ((VividApp) host.top().getApplication()).getFinishScript();
		// Waits up to 20 s for the WebView's last loaded URL to equal the app's finish script.
		assertTrue(host.run(20000, () -> finish.equals(shadowOf(page.getWebView()).getLastLoadedUrl())));

		MediaWebView playto = (MediaWebView) shadowOf(page.getWebView()).getJavascriptInterface("playto");
		// Called as the page's script would call the playto interface; this opens the player.
		playto.play(TONE, "audio");
		Intent player = closePlayer();
		assertEquals(TONE, player.getDataString());
		assertEquals("audio", player.getStringExtra("mediaType"));
		assertEquals("News Radio Media", player.getStringExtra("title"));
		assertEquals("http://news.site.example/news", player.getStringExtra("originatingUrl"));
		assertEquals("http://www.mediahost.example/static/logos/news.png", player.getStringExtra("thumbUrl"));
		// The extras carry the site's title, address and logo from the configuration, and isFree
		// is true for this free site.
		assertTrue(player.getBooleanExtra("isFree", false));
		// back on the page, the toolbar offers to send or queue what it played
		assertEquals(View.VISIBLE, page.findViewById(R.id.toolbar).getVisibility());
		page.findViewById(R.id.queue).performClick();
		// Queueing twice still leaves one item, so the same media is not added again.
		page.findViewById(R.id.queue).performClick();
		assertEquals(1, QueuedContainer.getInstance().getItems().size());
		assertEquals("News Radio Media", QueuedContainer.getInstance().getItems().get(0).getTitle());
		// the page's player reporting the same media again opens nothing more
		int started = host.started.size();
		playto.play(TONE, "audio");
		host.run(500, () -> false);
		// No new activity was started, so the started count is unchanged.
		assertEquals(started, host.started.size());

		shadowOf(host.top()).clickMenuItem(R.id.recent);
		host.run(500, () -> false);
		// Recent opens a MediaView that lists the played media by its title.
		assertTrue(host.screen(), host.screen().matches("(?s).*MediaView.*\"News Radio Media\".*"));
	}

	@Test
	public void aPaidSitesMediaPlaysButIsNotKeptAndItsPlaylistAsksToUpgrade() throws Exception {
		// Position 1 of the featured list opens the paid talks site.
		tap(host.top().findViewById(R.id.featured_content), 1);
		MediaWebView playto = (MediaWebView) shadowOf(page().getWebView()).getJavascriptInterface("playto");

		playto.play("http://talks.site.example/media/talk.mp4");
		// The player still opens for paid media, but with isFree false.
		assertFalse(closePlayer().getBooleanExtra("isFree", true));
		shadowOf(host.top()).clickMenuItem(R.id.recent);
		// Recent has nothing to show, so the paid site's media was not kept.
		assertEquals("Nothing played yet.", ShadowToast.getTextOfLatestToast());

		// playAudio on the paid site gives the upgrade message instead of playing, and nothing is
		// queued.
		playto.playAudio("http://talks.site.example/media/tone.wav");
		assertTrue(host.screen(), host.run(20000, () -> host.screen().contains("\"Upgrade to the full version to play all your media without limits.\"")));
		assertEquals(0, QueuedContainer.getInstance().getItems().size());

		// a store link, on a phone that has no store app, leaves the page where it is
		shadowOf(host.top().getApplication()).checkActivities(true);
		MediaWebView page = page();
		// true means the app handled the market link itself, so the WebView does not load it.
		assertTrue(shadowOf(page.getWebView()).getWebViewClient().shouldOverrideUrlLoading(page.getWebView(), "market://details?id=talks"));
		assertTrue(host.screen(), host.run(500, () -> host.find(MediaWebView.class) == page));
	}
}
