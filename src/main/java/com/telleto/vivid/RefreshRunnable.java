/*
 * Runnable that redraws the transport view's controls when run.
 */
package com.telleto.vivid;

class RefreshRunnable implements Runnable {
	final TransportView fragment;
	
	RefreshRunnable(TransportView host)
	{
		this.fragment = host;
	}
	
	@Override
	public void run()
	{
		fragment.updateControls();
	}

}
