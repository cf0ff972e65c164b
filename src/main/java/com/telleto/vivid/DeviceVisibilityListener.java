/*
 * Listens for changes of the active renderer and sets the activity's device drawer to VISIBLE
 * while a device is active, or to GONE when the new device is null.
 */
package com.telleto.vivid;

import android.view.View;

import com.telleto.vivid.devices.ActiveListener;

import org.jupnp.model.meta.Device;

class DeviceVisibilityListener implements ActiveListener {
	
	final MainActivity activity;
	
	DeviceVisibilityListener(MainActivity host)
	{
		this.activity = host;
	}
	
	@Override
	public void onActiveRendererChanged(Device newDevice)
	{
		// show/hide DeviceDrawer buttons as needed	
		activity.deviceDrawer.setVisibility(newDevice == null ? View.GONE : View.VISIBLE);
	}

}
