/*
 * Starts the app through the host from AppWithConfigServer before each test and waits up to 20 s
 * for the home page. The tests then drive MainActivity's options menu and back key and check what
 * is started or shown. menu clicks an item on the top activity and then lets the host run 500 ms,
 * so the work the click posts has settled before any assertion.
 */
package com.telleto.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.views.HomeView;
import com.telleto.vivid.views.OnlineListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The menu of MainActivity: rate, help, home, back and exit, in the app started as
 * .ci/start starts it, with the configuration of stubs/www from the stand-in server on port 80
 * (inside the network namespace).
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends AppWithConfigServer {

	/** Starts the app and waits for the home page with the configuration's featured sites. */
	@Before
	public void startApp() throws Exception {
		host.setWifi(true);
		host.bindServices();
		host.start(null);
		// The screen text is the failure message, so a timeout shows what was on screen instead of
		// the featured item.
		assertTrue(host.screen(), host.run(20000, () -> host.screen().contains("item \"Premium Talks\"")));
	}

	void menu(int id) throws Exception {
		// clickMenuItem goes through the activity's item handler as a real menu selection would.
		shadowOf(host.top()).clickMenuItem(id);
		host.run(500, () -> false);
	}

	@Test
	public void rateOpensTheStorePage() throws Exception {
		menu(R.id.rate);
		// The last intent the host recorded as started is taken to be the one the rate item sent.
		Intent store = host.started.get(host.started.size() - 1);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.telleto.vivid.lite.chromecast", store.getDataString());
	}

	@Test
	public void helpOpensTheConfigurationsHelpPageInTheBrowser() throws Exception {
		menu(R.id.help);
		assertTrue(host.screen(), host.run(20000, () -> host.screen().contains("DrawAwareWebView url \"http://www.mediahost.example/static/help.html\"")));
	}

	@Test
	public void backPopsAPageHomeOpensTheDrawerThenGoesHomeAndExitFinishes() throws Exception {
		host.top().findViewById(R.id.online_content).performClick();
		host.run(500, () -> false);
		assertTrue(host.screen(), host.find(OnlineListView.class) != null);
		// A single ACTION_DOWN is enough to pop the online page back to home.
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(500, () -> false);
		assertTrue(host.screen(), host.find(HomeView.class) != null);

		// a content page closes the drawer; home opens it on the page left there, and again goes home
		host.top().findViewById(R.id.online_content).performClick();
		// Help closes the content page, which the next assertion checks before home is used twice.
		menu(R.id.help);
		assertTrue(host.screen(), host.find(OnlineListView.class) == null);
		menu(android.R.id.home);
		assertTrue(host.screen(), host.find(OnlineListView.class) != null);
		menu(android.R.id.home);
		assertTrue(host.screen(), host.find(HomeView.class) != null && host.find(OnlineListView.class) == null);

		menu(R.id.exit);
		// After exit the top activity must be finishing.
		assertTrue(host.top().isFinishing());
	}

	@Test
	public void backOnTheFirstPageLeavesTheApp() throws Exception {
		// On the first page a full down and up pair is sent, and the activity must then finish.
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.run(500, () -> false);
		assertTrue(host.screen(), host.top().isFinishing());
	}
}
