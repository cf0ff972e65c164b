/*
 * Adapts MediaUtils.findLocalAddress to AddressProvider. Nothing is cached, so each call asks
 * again through the held WifiManager and sees a changed connection.
 */
package com.telleto.vivid.android;

import android.net.wifi.WifiManager;

import com.telleto.vivid.MediaUtils;

import java.net.InetAddress;

/**
 * The address of the Wi-Fi connection, or null without one.
 */
public class AndroidWifiAddressProvider implements AddressProvider {

	final WifiManager wifiManager;

	public AndroidWifiAddressProvider(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	@Override
	public InetAddress getLocalAddress() {
		return MediaUtils.findLocalAddress(wifiManager);
	}
}
