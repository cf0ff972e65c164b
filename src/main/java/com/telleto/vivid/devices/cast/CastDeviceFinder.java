/*
 * Discovers cast receivers through MediaRouter and registers each one as a jupnp renderer. start
 * saves the context and posts DiscoveryStarter to the UI thread; that sets router, callback and
 * selector and passes existing routes to addRoute. RouteCallback then forwards later route changes
 * to addRoute and removeRoute. router stays null until discovery succeeds, so the pause and resume
 * checks depend on that.
 */
package com.telleto.vivid.devices.cast;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import com.telleto.AppLog;
import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.devices.AbstractDevice;
import com.telleto.vivid.devices.DeviceHost;
import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.devices.ServiceBinder;
import com.telleto.vivid.lite.chromecast.R;
import com.google.android.gms.cast.CastDevice;

import java.net.Inet4Address;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class CastDeviceFinder extends AbstractDevice {
    protected static final Logger logger = Logger.getLogger(CastDeviceFinder.class.getName());
	
	Context 			context;
	MediaRouter 			router;
	MediaRouter.Callback     		callback;
	MediaRouteSelector 		selector;

	public CastDeviceFinder() {
		super("CastDeviceFinder");
		// The level is set on the class-wide logger, so info messages from every instance are
		// suppressed.
		logger.setLevel(Level.SEVERE);
	}

	@Override public void pause() {
		super.pause();
		// router is null if discovery never ran or Play services were unavailable; then there is
		// nothing to unregister.
		if (router != null)
			router.removeCallback(callback);	
	}
	
	@Override public void resume() {
		super.resume();
		if (router != null) {
			// Re-registers the same selector and callback that discovery created.
			router.addCallback(selector, callback, 4);	
		}
	}

	/**
	 * The context is stored before super.start so getTypeName can use it. If the context is not an
	 * Activity, the cast fails and the error is only logged.
	 */
	@Override
	public void start(DeviceHost m) {
		try {
	        context = m.getContext();
			super.start(m);
			((Activity)context).runOnUiThread(new DiscoveryStarter(this));
		} catch (Exception ex) {
			logError(ex);
		}
	}
		
	void addRoute(MediaRouter.RouteInfo info) {	
		logger.info("Device Type: Cast");
		logger.info("### STARTING: " + info.getName());
		// Only remote-playback routes become renderers. Any other route is just recorded as an
		// added-device event.
		if (info.supportsControlCategory("android.media.intent.category.REMOTE_PLAYBACK")) {
			try {
				Bundle b = info.getExtras(); 
				// A route without extras yields no CastDevice and is skipped silently.
				CastDevice cd = b!=null ? CastDevice.getFromBundle(b) : null;

				if (cd != null) {
					connectDevice(cd.getFriendlyName(), cd, info);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			((DeviceManager)getDeviceManager()).logDeviceAdded(info.getName());
			AppLog.logEventWithValue("DeviceManager", "deviceAdded", info.getName() + " " + info.getDescription(), DeviceManager.RENDERER_TYPE);
		}	
	}
	
	void removeRoute(MediaRouter.RouteInfo info) {
		logger.info("Device Type: Cast");
		logger.info("### ENDING: " + info.getName());
		try {
			if (info.supportsControlCategory("android.media.intent.category.REMOTE_PLAYBACK")) {
				CastDevice cd = CastDevice.getFromBundle(info.getExtras());
				if (cd != null) {			
					// The removed renderer is matched by host only, not by port. Only the first
					// renderer with the same host is removed.
					URL url = buildUrl(cd.getIpAddress(), cd.getServicePort());
					for (org.jupnp.model.meta.Device rd: getDeviceManager().getRenderers()) {
						URL url2 = MediaUtils.getDeviceBaseUrl(rd);
						if (url2 != null) {
							if (url2.getHost().equals(url.getHost())) {
								CastDeviceFinder.this.getDeviceManager().deviceRemoved(CastDeviceFinder.this, rd);
								break;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void connectDevice(String friendlyName, CastDevice device, MediaRouter.RouteInfo info) {
		try {
	        // The CastPlayerService class is turned into a jupnp LocalService, and its
	        // ServiceManager builds the player with this finder's context and router.
	        org.jupnp.model.meta.LocalService rd = new ServiceBinder().read(CastPlayerService.class);
	        
	        rd.setManager(new ServiceManager(this, rd, null, device, info));

	        // Asks the manager for the implementation right away, so ServiceManager.createService
	        // builds the CastPlayerService now.
	        rd.getManager().getImplementation();

			org.jupnp.model.meta.ManufacturerDetails md2 = new org.jupnp.model.meta.ManufacturerDetails("Google");
			org.jupnp.model.meta.ModelDetails sn = new org.jupnp.model.meta.ModelDetails(device.getModelName());
	        Uri iconUri = device.getIcon(48, 48).getUrl();
	        logger.info("Icon url: " + iconUri.toString());

			// When no friendly name is given, the model name is used as the display name.
			if (friendlyName == null)
				friendlyName = device.getModelName();

			URL url = buildUrl(device.getIpAddress(), device.getServicePort());
	        createRenderer(url, friendlyName, R.drawable.cast, device.getDeviceId(), md2, sn, rd);
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    	logger.severe(ex.toString());
	    }
	}
	
	@Override
	public boolean connect(String urn, Inet4Address localAddress,
			int remotePort) {
		// Cast devices come only from route discovery, never from a URN connect.
		return false;
	}
	
	@Override
	public String getTypeName() {
		// Falls back to "Cast" until start has stored a context.
		return context == null ? "Cast": context.getString(R.string.device_cast);
	}

	public int getType() {
		// A fixed type of 0; the finder is not persistent and has no settings action.
		return 0;
	}
	
	public String getSettingsAction() {
		return null;
	}
	
	public boolean isPersistent() {
		return false;
	}	
}
