/*
 * Runnable posted when the device lifecycle is released; its run body is empty.
 */
package com.telleto.vivid;

class DeviceDisconnectRunnable implements Runnable {
	
	final UiThreadDeviceListener listener;
	

	DeviceDisconnectRunnable(UiThreadDeviceListener listener)
	{
		this.listener = listener;
	}
	
	
	@Override
	public void run()
	{
	}
}
