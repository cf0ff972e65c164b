package com.telleto.vivid.devices.cast;

import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;

/**
 * Sets up router, callback and selector, then adds the routes already present. If
 * isGooglePlayServicesAvailable does not return SUCCESS, nothing is set and router stays null.
 */
class DiscoveryStarter implements Runnable {
    final CastDeviceFinder owner;
	
    DiscoveryStarter(CastDeviceFinder owner) {
    	this.owner = owner;
    }

	@Override
	public void run() {
		try {
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(owner.context) == ConnectionResult.SUCCESS) {
				owner.router = MediaRouter.getInstance(owner.context);	
				owner.callback = new RouteCallback(owner);
				owner.selector = new MediaRouteSelector.Builder()
					.addControlCategory("android.media.intent.category.REMOTE_PLAYBACK")
					.build();
				owner.router.addCallback(owner.selector, owner.callback, 5);
				owner.router.updateSelectedRoute(owner.selector);
				List<MediaRouter.RouteInfo>routeList = owner.router.getRoutes();
				for( MediaRouter.RouteInfo info : routeList)
					owner.addRoute(info);
			}
		} catch (RuntimeException ex) {
			owner.logError(ex);;
		}
	}
}
