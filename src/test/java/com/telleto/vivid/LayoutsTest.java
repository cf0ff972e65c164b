/*
 * Inflates each layout in LAYOUTS and checks its rows with assertHolds, which looks up each id and
 * checks the view's class. Rows may embed shared arrays such as ROW and DEVICE_VIEW. The
 * notification layout is also built through RemoteViews. The main menu is inflated into a
 * PopupMenu to find its items. The main layout is checked for its views and for how contentParent,
 * viewParent and the two drawers nest.
 */
package com.telleto.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RemoteViews;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.telleto.vivid.lite.chromecast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every layout the code names inflates and holds the views the code looks up, of the classes the
 * code casts them to.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	/** Rows given to BaseItemAdapter subclasses (field id R.id.text). */
	private static final Object[] ROW = {R.id.text, TextView.class};

	/**
	 * The device panel's ids are kept in one array because mainHoldsItsViews checks the same pairs
	 * against the device drawer's content.
	 */
	private static final Object[] DEVICE_VIEW = {R.id.thumbnail, ImageView.class, R.id.trackInfo, TextView.class,
			R.id.trackPosition, TextView.class, R.id.trackDuration, TextView.class, R.id.stop, View.class,
			R.id.previous, View.class, R.id.next, View.class, R.id.playHere, View.class, R.id.seekBar, SeekBar.class,
			R.id.playPauseButton, ToggleButton.class};

	/** Layout, then pairs of view id and the class the code casts it to. */
	private static final Object[][] LAYOUTS = {
			{R.layout.device_view, DEVICE_VIEW},
			{R.layout.transport_view, R.id.device, ImageButton.class, R.id.statusInfo, TextView.class},
			{R.layout.notification_view, R.id.previous, ImageView.class, R.id.playPauseButton, ImageView.class,
					R.id.next, ImageView.class, R.id.trackInfo, TextView.class, R.id.deviceName, TextView.class,
					R.id.thumbnail, ImageView.class},
			{R.layout.playto_item_view, ROW, R.id.icon, ImageView.class, R.id.description, TextView.class},
			{R.layout.playto_view, R.id.deviceList, ListView.class, R.id.addDevice, View.class},
			{R.layout.manual_ip, R.id.manual_ip_device_type, Spinner.class, R.id.manual_ip_entry, EditText.class,
					R.id.manual_ip_name, EditText.class, R.id.manual_ip_help, TextView.class},
			{R.layout.sources_tile, R.id.online_content, View.class, R.id.local_content, View.class,
					R.id.featured_content, Gallery.class},
			{R.layout.device_content_tile, R.id.device_content, View.class, R.id.manage_queue, View.class},
			{R.layout.item_view, ROW, R.id.icon, ImageView.class},
			{R.layout.container_item_view, ROW, R.id.icon, ImageView.class},
			{R.layout.online_sources_view, R.id.gridView, GridView.class, R.id.searchView, SearchView.class},
			{R.layout.site_item_view, ROW, R.id.icon, ImageView.class, R.id.newsite, View.class},
			{R.layout.featured_item_view, ROW, R.id.icon, ImageView.class, R.id.newsite, View.class},
			{R.layout.no_chrome_item_view, ROW, R.id.icon, ImageView.class, R.id.newsite, View.class},
			{R.layout.browser_action_view, R.id.stream, ImageButton.class},
			{R.layout.playto_toolbar_view, R.id.send, ImageButton.class, R.id.queue, ImageButton.class,
					R.id.toolbar, View.class},
			{R.layout.action_view, R.id.selectAll, ImageButton.class, R.id.delete, ImageButton.class,
					R.id.viewDropDown, Spinner.class, R.id.slideShow, ImageButton.class},
			{R.layout.spinner_item},
			{R.layout.media_content_view, R.id.listView, ListView.class},
			{R.layout.list_item_view, ROW, R.id.checkbox, CheckBox.class, R.id.duration, TextView.class,
					R.id.album_artist, TextView.class},
			{R.layout.gallery_view, R.id.gallery, Gallery.class, R.id.centerGalleryImage, ImageView.class},
			{R.layout.gallery_item_view, ROW, R.id.checkbox, CheckBox.class},
			{R.layout.grid_view, R.id.gridview, GridView.class},
			{R.layout.grid_item_view, ROW, R.id.checkbox, CheckBox.class, R.id.duration, TextView.class},
			{R.layout.popup_view, R.id.icon, ImageView.class, R.id.messageView, TextView.class, R.id.loadingView,
					View.class, R.id.toolbar, LinearLayout.class, R.id.playTo, ImageButton.class, R.id.queue,
					ImageButton.class},
			{R.layout.media_player, R.id.videoView, VideoView.class, R.id.contactView, TextView.class,
					R.id.statusView, TextSwitcher.class, R.id.toolbar, LinearLayout.class, R.id.playTo,
					ImageView.class, R.id.send, ImageButton.class, R.id.queue, ImageButton.class, R.id.stopButton,
					ImageButton.class, R.id.loadingView, View.class},
			{R.layout.title_view, R.id.text, TextView.class, R.id.icon, ImageView.class},
	};

	/**
	 * Reads the array two slots at a time: an Integer id, then a Class. A nested Object[] is
	 * checked recursively and takes one slot, so {ROW, R.id.icon, ImageView.class} checks text and
	 * then icon. A row with an odd count or swapped order fails with a ClassCastException or an
	 * index error, not with an assertion message.
	 */
	private static void assertHolds(View root, Object[] pairs) {
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i] instanceof Object[]) {
				assertHolds(root, (Object[]) pairs[i]);
				continue;
			}
			int id = (Integer) pairs[i];
			// ++i consumes the class slot so that the loop's own increment lands on the next id.
			Class<?> type = (Class<?>) pairs[++i];
			View view = root.findViewById(id);
			// The entry name is read before the null check so the failure message names the id,
			// for example "trackInfo missing".
			String name = root.getResources().getResourceEntryName(id);
			assertNotNull(name + " missing", view);
			// isInstance accepts subclasses, so a pair with View.class only proves the id exists.
			assertTrue(name + " is " + view.getClass().getName(), type.isInstance(view));
		}
	}

	@Test
	public void layoutsHoldTheirViews() {
		Context context = RuntimeEnvironment.getApplication();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (Object[] row : LAYOUTS) {
			int layout = (Integer) row[0];
			// Inflated against a FrameLayout parent but not attached, so the root's layout params
			// are resolved as that parent would.
			View root = inflater.inflate(layout, new FrameLayout(context), false);
			// Drops the layout id in slot 0. A row holding only a layout, such as spinner_item,
			// gives an empty array and checks nothing here.
			Object[] pairs = new Object[row.length - 1];
			System.arraycopy(row, 1, pairs, 0, pairs.length);
			assertHolds(root, pairs);
		}
		// spinner_item's root must itself be the TextView, since it is inflated with no parent and
		// checked directly.
		assertTrue(inflater.inflate(R.layout.spinner_item, null) instanceof TextView);
		// The playback notification is built as RemoteViews, which refuse other view classes.
		View notification = new RemoteViews(context.getPackageName(), R.layout.notification_view)
				.apply(context, new FrameLayout(context));
		// apply has built every view of the layout by now, so reaching this lookup shows the
		// layout's classes were accepted.
		assertNotNull(notification.findViewById(R.id.playPauseButton));
	}

	@Test
	public void menuHoldsItsItems() {
		// A plain set-up Activity is enough to own the PopupMenu into which menu main is inflated.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PopupMenu popup = new PopupMenu(activity, new View(activity));
		Menu menu = popup.getMenu();
		popup.getMenuInflater().inflate(R.menu.main, menu);
		// Each id must be an item of menu main; a missing one fails with its resource entry name
		// as the message.
		int[] items = {R.id.queue, R.id.recent, R.id.rate, R.id.upgrade, R.id.help, R.id.exit, R.id.menu_refresh,
				R.id.device, R.id.nowPlaying, R.id.stop, R.id.collage};
		for (int item : items)
			assertNotNull(activity.getResources().getResourceEntryName(item), menu.findItem(item));
		// device carries an icon, stop starts hidden, and actionViewParent's action view is a
		// FrameLayout.
		assertNotNull(menu.findItem(R.id.device).getIcon());
		assertFalse(menu.findItem(R.id.stop).isVisible());
		assertTrue(menu.findItem(R.id.actionViewParent).getActionView() instanceof FrameLayout);
	}

	@Test
	public void mainHoldsItsViews() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		View root = LayoutInflater.from(context).inflate(R.layout.main, null);
		// navDrawer is listed twice so the one view is checked against both NavDrawer and
		// DrawerLayout. Both classes are loaded by name, so a missing class throws
		// ClassNotFoundException instead of failing an assertion.
		assertHolds(root, new Object[] {R.id.navDrawer, Class.forName("com.telleto.vivid.views.NavDrawer"),
				R.id.navDrawer, Class.forName("android.support.v4.widget.DrawerLayout"), R.id.viewParent,
				FrameLayout.class, R.id.transportParent, LinearLayout.class, R.id.loadingView, View.class,
				R.id.backgroundText, TextView.class, R.id.deviceDrawer, SlidingDrawer.class, R.id.splashImage,
				ImageView.class, R.id.adParent, ViewGroup.class, R.id.contentParent, FrameLayout.class, R.id.upgrade,
				View.class, R.id.upgradeButton, View.class, R.id.playTo, View.class});
		// These two are kept to compare by identity against each ancestor of contentParent.
		View navDrawer = root.findViewById(R.id.navDrawer);
		View deviceDrawer = root.findViewById(R.id.deviceDrawer);
		// HomeView.openPlayer hides both drawers and then shows a page in contentParent.
		for (ViewParent p = root.findViewById(R.id.contentParent).getParent(); p != null; p = p.getParent())
			assertTrue(p != navDrawer && p != deviceDrawer);
		// viewParent must sit directly inside navDrawer.
		assertEquals(navDrawer, root.findViewById(R.id.viewParent).getParent());
		// The cast holds because assertHolds has already checked that deviceDrawer is a
		// SlidingDrawer.
		assertHolds(((SlidingDrawer) deviceDrawer).getContent(), DEVICE_VIEW);
	}
}
