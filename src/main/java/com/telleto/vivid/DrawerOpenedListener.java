/*
 * Sliding-drawer open listener that activates the transport view's playback panel; when
 * getDeviceView returns null nothing happens. DrawerClosedListener deactivates the panel on close.
 */
package com.telleto.vivid;

import android.widget.SlidingDrawer;

import com.telleto.vivid.views.PlaybackPanel;

class DrawerOpenedListener implements SlidingDrawer.OnDrawerOpenListener {
	
	final MainActivity activity;
	final TransportView fragment;

	DrawerOpenedListener(MainActivity host, TransportView fragment)
	{
		this.activity = host;
		this.fragment = fragment;
	}
	

	@Override
	public void onDrawerOpened()
	{
		// turn on the expanded view when sliding drawer opens
		PlaybackPanel expandedView = fragment.getDeviceView();
		if(expandedView != null)
		{
			expandedView.setActive(true);
		}
	}

}
