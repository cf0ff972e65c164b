/*
 * Tracks one activity at a time: attach replaces it, detach forgets it, and isActive turns false
 * once that activity is finishing even while it is still attached.
 */
package com.telleto.vivid;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

/**
 * The ActivityAware that DeviceManager attaches to the activity while a search runs. The network
 * counts as local only while attached and while the Wi-Fi address is a private LAN address.
 */
class LocalNetworkAware implements ActivityAware {
	final Context context;
	Activity activity;

	LocalNetworkAware(Context context)
	{
		this.context = context;
	}

	@Override
	public void attach(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void detach()
	{
		activity = null;
	}

	@Override
	public boolean isAttached()
	{
		return activity != null;
	}

	@Override
	public boolean isActive()
	{
		return activity != null && !activity.isFinishing();
	}

	@Override
	public boolean isLocalNetwork()
	{
		// When detached it returns false without asking the Wi-Fi service.
		if (!isAttached())
			return false;
		InetAddress address = MediaUtils.findLocalAddress((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
		return address != null && address.isSiteLocalAddress();
	}
}
