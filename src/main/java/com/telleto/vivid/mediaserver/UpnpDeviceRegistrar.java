/*
 * Registers the media server device with the UPnP registry once the UPnP service binds, and
 * removes it again on request. On connect it looks the device up by UDN and only creates and adds
 * a new root device, with a 48x48 PNG icon taken from the content provider's assets, when none is
 * registered yet, holding the service's Wi-Fi lock while the device is published.
 */
package com.telleto.vivid.mediaserver;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.jupnp.model.DiscoveryOptions;

import java.util.logging.Level;

class UpnpDeviceRegistrar implements ServiceConnection {

	final MediaServerServiceImpl service;
	MediaServerConnection connection;
	protected org.fourthline.cling.android.AndroidUpnpService upnpService;
	protected final MediaServerDevice device;

	UpnpDeviceRegistrar(MediaServerServiceImpl service, MediaServerConnection connection, MediaServerDevice device) {
		this.service = service;
		this.connection = connection;
		this.device = device;
	}

	public void unregisterDevice() {

		// Before the UPnP service has connected there is nothing to remove.
		if (upnpService != null)
			upnpService.getRegistry().removeDevice(device.getUdn());
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {

		upnpService = (org.fourthline.cling.android.AndroidUpnpService) binder;

		org.jupnp.model.meta.LocalDevice mediaServerDevice = upnpService
				.getRegistry().getLocalDevice(device.getUdn(), true);
		
		org.jupnp.model.meta.Icon deviceIcon = new org.jupnp.model.meta.Icon(
				"image/png", 48, 48, 24, "asset/icon48.png",
				connection.getContentProvider().getAsset("iconUrl"));

		if (mediaServerDevice == null) {

			// Create new device and add it to the registry
			try {

				MediaServerServiceImpl.log.fine("Creating MediaServer device and registering with UPnP service");
				// The lock is acquired before registration and released if creation or
				// registration throws; wifiLockHeld is set only on success.
				service.wifiLock.acquire();

				mediaServerDevice = device.createRootDevice(deviceIcon);
				upnpService.getRegistry().addDevice(mediaServerDevice,
						new DiscoveryOptions(true));

				service.wifiLockHeld = true;

			} catch (Exception ex) {
				MediaServerServiceImpl.log.log(Level.SEVERE,
						"Creating or registering media server device failed", ex);
				service.wifiLock.release();
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		upnpService = null;
	}
};
