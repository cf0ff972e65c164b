/*
 * Route events from the MediaRouter callback that DiscoveryStarter registers and resume re-adds.
 */
package com.telleto.vivid.devices.cast;

import android.support.v7.media.MediaRouter;

final class RouteCallback extends MediaRouter.Callback {
    final CastDeviceFinder finder;
    RouteCallback(CastDeviceFinder finder) {
    	this.finder = finder;
    }
	@Override
	public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
		// Selection changes are only logged.
		CastDeviceFinder.logger.info("onRouteSelected: info=" + info);
	}
	
	@Override
	public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
		CastDeviceFinder.logger.info("onRouteUnselected: info=" + info);
	}
	
	@Override
	public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
		// Every added route is passed on, and addRoute decides whether it becomes a renderer.
		finder.addRoute(info);
	}
	
	@Override
	public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {			
		finder.removeRoute(info);
	}			
}
