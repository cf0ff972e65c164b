/*
 * Two callbacks with no arguments; the implementing activity decides what each one redraws or
 * shows.
 */
package com.telleto.vivid;

/**
 * The activity's side of the app's start: onAppReady once the app can show its pages, refresh when
 * the device search changes state (DeviceManager).
 */
public interface AppConfig {
	void onAppReady();

	void refresh();
}
