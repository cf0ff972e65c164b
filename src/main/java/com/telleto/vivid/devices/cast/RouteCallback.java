package com.telleto.vivid.devices.cast;

import android.support.v7.c.ab;
import android.support.v7.c.r;
import android.support.v7.c.t;

/**
 * Hands route additions and removals to the finder. The other two callbacks only log.
 */
final class RouteCallback extends t {
    final CastDeviceFinder finder;
    RouteCallback(CastDeviceFinder finder) {
    	this.finder = finder;
    }
	@Override
	public void a(r router, ab info) {
		CastDeviceFinder.logger.info("onRouteSelected: info=" + info);
	}
	
	@Override
	public void b(r router, ab info) {
		CastDeviceFinder.logger.info("onRouteUnselected: info=" + info);
	}
	
	@Override
	public void c(r router, ab info) {
		finder.addRoute(info);
	}
	
	@Override
	public void d(r router, ab info) {			
		finder.removeRoute(info);
	}			
}
