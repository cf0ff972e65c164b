/*
 * Runnable that sets the stop menu item's visibility on the host MainActivity, passing the stored
 * position value through unchanged.
 */
package com.telleto.vivid;

import com.telleto.vivid.lite.chromecast.R;

class StopRunnable implements Runnable {
	
	final TransportView fragment;
	final int position;
	
	StopRunnable(TransportView fragment, int position)
	{
		this.fragment = fragment;
		this.position = position;
	}
	
	@Override
	public void run()
	{
		((MainActivity) fragment.activity).setMenuItemVisible(R.id.stop, position);
	}
}
