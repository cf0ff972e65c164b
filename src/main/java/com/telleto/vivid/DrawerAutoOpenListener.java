/*
 * Watches the page switcher's children so that each newly added page closes the open left
 * navigation drawer. A Boolean true stored on the drawer under keepOpenKey spares only the next
 * added page, because the flag is reset to false after every addition.
 */
package com.telleto.vivid;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

class DrawerAutoOpenListener implements ViewGroup.OnHierarchyChangeListener
{
	/**
	 * Tag key on the drawer view under which the keep-open Boolean is stored;
	 * MainActivity.onAppReady supplies it.
	 */
	final int keepOpenKey;

	final MainActivity activity;
	DrawerAutoOpenListener(MainActivity activity, int keepOpenKey)
	{
		this.activity = activity;
		this.keepOpenKey = keepOpenKey;
	}
	@Override
	public void onChildViewAdded(View parent, View child) {
		// close the drawer when a new view comes in, unless it was asked to stay open
		if (activity.navDrawer.getTag(keepOpenKey) != Boolean.valueOf(true) && activity.navDrawer.isDrawerOpen(Gravity.LEFT))
			activity.navDrawer.closeDrawer(Gravity.LEFT);
		
		activity.navDrawer.setTag(keepOpenKey, false);
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
	}
	
}
