package com.telleto.vivid;

import android.widget.SlidingDrawer;

import com.telleto.vivid.views.PlaybackPanel;

class DrawerClosedListener implements SlidingDrawer.OnDrawerCloseListener {
	
	final MainActivity activity;
	final TransportView fragment;
	
	DrawerClosedListener(MainActivity host, TransportView fragment)
	{
		this.activity = host;
		this.fragment = fragment;
	}
	

	/* Called when the user closes the drawer */
	@Override
	public void onDrawerClosed()
	{
		// turn off the expanded view when sliding drawer closes
		PlaybackPanel expandedView = fragment.getDeviceView();
		// The fragment may have no device view yet; then closing the drawer changes nothing.
		if(expandedView != null)
		{
			expandedView.setActive(false);
		}
	}

}
