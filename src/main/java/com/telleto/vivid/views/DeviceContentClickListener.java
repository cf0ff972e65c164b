/*
 * Click listener that opens the device content page on the given HomeView.
 */
package com.telleto.vivid.views;

import android.view.View;

class DeviceContentClickListener implements android.view.View.OnClickListener {

	final HomeView home;

	DeviceContentClickListener(HomeView home) {
		this.home = home;
	}

	@Override
	public void onClick(View v) {
		home.openDeviceContent();
	}

}
