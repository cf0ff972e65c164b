/*
 * The tests share a host from AppWithConfigServer. wifi turns Wi-Fi on and binds services before
 * each test. start launches the app and waits for the featured row, online then taps the Online
 * tile, and tap scrolls a row into view before clicking it. The category positions used below
 * follow the order asserted in the first test, so reordering the configuration's categories moves
 * every index. Screen checks match the host's text dump of the view tree.
 */
package com.telleto.vivid.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.telleto.vivid.AppWithConfigServer;
import com.telleto.vivid.Category;
import com.telleto.vivid.lite.chromecast.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The online sites (Online tile, categories, a category's sites, a category without sites),
 * the search filter and the collage, in MainActivity started as .ci/start starts it, with
 * the configuration of stubs/www from the stand-in server on port 80 (inside the network namespace).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSourcesViewTest extends AppWithConfigServer {

	@Before
	public void wifi() throws Exception {
		host.setWifi(true);
		host.bindServices();
	}

	/** Starts the app and waits for the home page's featured sites. */
	void start() throws Exception {
		host.start(null);
		assertTrue(host.screen(), host.run(20000, () -> host.screen().contains("item \"Premium Talks\"")));
	}

	/** Starts the app and taps the home page's Online tile. */
	void online() throws Exception {
		start();
		host.top().findViewById(R.id.online_content).performClick();
		host.run(500, () -> false);
	}

	/** Taps the row of a list, scrolled into view as the user would. */
	void tap(AdapterView<?> list, int position) throws Exception {
		// setSelection scrolls the row into view, and the 200 ms run lets the list lay it out, so
		// getChildAt finds a view for that position.
		list.setSelection(position);
		host.run(200, () -> false);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		host.run(500, () -> false);
	}

	ListView categories() {
		return host.find(OnlineListView.class);
	}

	@Test
	public void onlineListsTheCategoriesAndACategoryItsSites() throws Exception {
		online();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < categories().getCount(); i++)
			titles.add(((Category) categories().getItemAtPosition(i)).getTitle());
		// In the taps below, index 1 is All Sites, 4 is News and 6 is Video.
		assertEquals(List.of("My Sites", "All Sites", "New Sites", "Featured", "News", "Music", "Video"), titles);

		tap(categories(), 4);
		// Position 4 is News. Its sites must appear in the order of the pattern, with a star
		// appended to the paid one.
		String screen = host.screen();
		// the paid site is marked off the local network (the host's loopback Wi-Fi is not local)
		assertTrue(screen, screen.matches("(?s).*OnlineSourcesView.*TextView #text \"News Radio\".*TextView #text \"Premium Talks\\*\".*"));
	}

	@Test
	public void withoutANetworkOnlineSaysSoAndStaysHome() throws Exception {
		// Wi-Fi is turned off after the @Before turned it on, but before the app starts.
		host.setWifi(false);
		online();
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		// The home page stays on screen and no category list is pushed.
		assertTrue(host.screen(), host.find(HomeView.class) != null && host.find(OnlineListView.class) == null);
	}

	@Test
	public void aCategoryWithoutSitesShowsItsMessagePage() throws Exception {
		online();
		tap(categories(), 6);

		// Video, at position 6, has no sites, so the media view's adapter is empty and the page
		// shows the category's message instead.
		assertEquals(0, host.find(MediaView.class).adapter.getCount());
		assertTrue(host.screen(), host.screen().contains("\"Video sites are coming soon.\""));
	}

	@Test
	public void searchKeepsTheSitesWhoseNameHoldsTheTextAndTapsOpenTheSiteShown() throws Exception {
		online();
		tap(categories(), 1);
		OnlineSourcesView sites = host.find(OnlineSourcesView.class);
		// All Sites lists three sites before filtering.
		assertEquals(3, sites.gridView.getCount());

		((SearchView) sites.findViewById(R.id.searchView)).setQuery("BOX", false);
		host.run(500, () -> false);
		assertEquals(1, sites.gridView.getCount());
		tap(sites.gridView, 0);
		// The one site left opens in the in-app browser at its music page.
		assertTrue(host.screen(), host.run(20000, () -> host.screen().contains("DrawAwareWebView url \"http://music.site.example/music/\"")));
	}

	@Test
	public void collageShowsTheFirstCategoryFullScreenWithoutTitles() throws Exception {
		// Saved before start so the app finds one favourite at launch. The value is a
		// comma-terminated list of site names, stored under the key Favorities.
		RuntimeEnvironment.getApplication().getSharedPreferences("VividPrefs", Context.MODE_PRIVATE).edit().putString("Favorities", "Music Box,").commit();
		start();
		shadowOf(host.top()).clickMenuItem(R.id.collage);
		host.run(500, () -> false);

		GridSourcesView collage = host.find(GridSourcesView.class);
		// The collage shows the first category, My Sites, which here holds only the favourite.
		assertEquals(1, collage.gridView.getCount());
		assertEquals(View.GONE, host.top().findViewById(R.id.navDrawer).getVisibility());
		assertEquals(View.GONE, host.top().findViewById(R.id.deviceDrawer).getVisibility());
		// Both drawers are hidden and the window has the full-screen flag.
		assertTrue((host.top().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// the favourite's tile shows its logo and no text
		assertTrue(host.screen(), Pattern.compile("GridView #gridView\n( +)LinearLayout item \"Music Box\"\n(?!\\1 )")
				.matcher(host.screen()).find());

		// Tapping the tile opens the site, just as the Online list does.
		tap(collage.gridView, 0);
		assertTrue(host.screen(), host.screen().contains("DrawAwareWebView url \"http://music.site.example/music/\""));
	}
}
