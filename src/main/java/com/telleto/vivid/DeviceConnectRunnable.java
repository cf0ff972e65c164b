/*
 * Runnable posted when the device lifecycle initializes; its run body is empty.
 */
package com.telleto.vivid;

class DeviceConnectRunnable implements Runnable {
	
	final UiThreadDeviceListener listener;
	

	DeviceConnectRunnable(UiThreadDeviceListener listener)
	{
		this.listener = listener;
	}

	
	@Override
	public void run()
	{
	}
}
