/*
 * Inflates the real main layout in a bare Activity under the plain Application, so only the layout
 * and its drawer are exercised. The drawer is driven by gravity. A subclassed toggle records each
 * callback and whether it was handed the left panel, and the final assert checks their order.
 */
package com.telleto.vivid.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.telleto.vivid.lite.chromecast.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The main layout's navigation drawer (NavDrawer on the DrawerLayout stand-in): its left panel viewParent starts
 * closed, openDrawer opens it over the content, closeDrawer closes it, isDrawerOpen tells, and the toggle hears both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavDrawerTest {

	@Test
	public void leftPanelOpensAndCloses() {
		// A plain Activity, so the layout is inflated without the app's own activity setup.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View main = LayoutInflater.from(activity).inflate(R.layout.main, null);
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.navDrawer);
		View panel = main.findViewById(R.id.viewParent);
		final List<String> heard = new ArrayList<String>();
		// Both callbacks are overridden without calling syncState, so they only record what
		// happened and leave the action bar alone.
		drawer.setDrawerListener(new ActionBarDrawerToggle(activity, drawer, R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				heard.add("opened " + (drawerView == panel));
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				heard.add("closed " + (drawerView == panel));
			}
		});

		assertTrue(drawer instanceof NavDrawer);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		// Before opening, the panel is hidden outright (GONE).
		assertEquals(View.GONE, panel.getVisibility());

		drawer.openDrawer(Gravity.LEFT);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The opened panel is the last child, so it is drawn over the content.
		assertEquals(panel, drawer.getChildAt(drawer.getChildCount() - 1));

		drawer.closeDrawer(Gravity.LEFT);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		assertEquals(View.GONE, panel.getVisibility());
		// Each callback ran exactly once, in this order, and each was handed the panel itself.
		assertEquals(List.of("opened true", "closed true"), heard);
	}
}
