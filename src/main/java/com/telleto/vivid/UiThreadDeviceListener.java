/*
 * Device lifecycle listener that posts DeviceConnectRunnable on initialize and
 * DeviceDisconnectRunnable on release, both to the activity's UI thread.
 */
package com.telleto.vivid;

import com.telleto.vivid.devices.Lifecycle;

class UiThreadDeviceListener implements Lifecycle {
	
	final MainActivity activity;
	
	UiThreadDeviceListener(MainActivity host)
	{
		this.activity = host;
	}
	
	@Override
	public void initialize()
	{
		activity.runOnUiThread(new DeviceConnectRunnable(this));
		
	}
	
	@Override
	public void release()
	{
		activity.runOnUiThread(new DeviceDisconnectRunnable(this));
	}

}
