package com.telleto.vivid.devices.roku;

import com.telleto.vivid.VividApp;
import com.telleto.vivid.devices.DeviceManager;

/**
 * Queued by the RokuTransport constructor and run once the app is ready.
 */
class RokuSetupTask implements Runnable
{
	final RokuTransport transport;

	final VividApp app;

	RokuSetupTask(RokuTransport transport, VividApp app)
	{
		this.transport = transport;
		this.app = app;
	}
	
	@Override
	public void run()
	{
		// Capture app Id used to launch the channel
		transport.appId = app.getAppId();

		// Check if the channel is installed without prompting
		transport.checkChannel(false);

		// Send a duration limit unless on the local network
		if (false == DeviceManager.peekInstance().isLocalNetwork())
		{
			// On the local network durationLimit stays 0, so no limit parameter is sent.
			transport.durationLimit = app.getDurationLimit();
		}		
	}
}
