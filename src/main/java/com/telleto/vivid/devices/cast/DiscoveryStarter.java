package com.telleto.vivid.devices.cast;

import android.support.v7.c.ab;
import android.support.v7.c.q;
import android.support.v7.c.r;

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
				owner.router = r.a(owner.context);	
				owner.callback = new RouteCallback(owner);
				owner.selector = new q()
					.a("android.media.intent.category.REMOTE_PLAYBACK")
					.a();
				owner.router.a(owner.selector, owner.callback, 5);
				owner.router.a(owner.selector);
				List<ab>routeList = owner.router.a();
				for( ab info : routeList)
					owner.addRoute(info);
			}
		} catch (RuntimeException ex) {
			owner.logError(ex);;
		}
	}
}
