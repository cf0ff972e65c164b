/*
 * Connects jupnp's service creation to the cast finder, so the player is built with the device,
 * route and the finder's context and router.
 */
package com.telleto.vivid.devices.cast;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

class ServiceManager extends org.jupnp.model.DefaultServiceManager {
    final CastDeviceFinder finder;
    final CastDevice device;
    final MediaRouter.RouteInfo routeInfo;
    ServiceManager(CastDeviceFinder finder, org.jupnp.model.meta.LocalService service, Class implementationClass, CastDevice device, MediaRouter.RouteInfo routeInfo) {
		super(service, implementationClass);
		this.finder = finder;
		this.device = device;
		this.routeInfo = routeInfo;
    }

	@Override
	protected Object createServiceInstance() {
		// The jupnp creation hook goes through createService, which subclasses can override.
		return createService();
	}
    
	protected CastPlayerService createService() {
		// The finder's router is read at creation time; it is already set when connectDevice runs
		// from discovery.
		return new CastPlayerService(device, finder.context, finder.router, routeInfo);
	}
}
