/*
 * Supplies the UPnP service implementation for a Roku renderer. When jupnp asks this manager for
 * the service instance, it builds a RokuTransport from the stored URL and the finder's context.
 */
package com.telleto.vivid.devices.roku;

import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.LocalService;

class RokuServiceFactory extends DefaultServiceManager
{
	final RokuDeviceFinder finder;
	
	final String descriptorUrl;
	
	/*******************************************
	 * Construct a new manager
	 ******************************************/
	RokuServiceFactory(RokuDeviceFinder finder, LocalService localService,
			Class serviceType, String descriptorUrl)
	{
		super(localService, serviceType);
		
		this.finder = finder;
		// From handleRokuDevice this is only the scheme and authority of the descriptor URL, with
		// no path. From connect it is the URL built from the address and port.
		this.descriptorUrl = descriptorUrl;
	}
	
	/****************************************************************
	 * Create transport for this Roku device
	 ***************************************************************/
	protected RokuTransport createTransport()
	{
		// finder.context is read at creation time. registerDevice calls getImplementation right
		// after setManager, so this runs during registration, and the transport's constructor then
		// schedules RokuSetupTask.
		return (new RokuTransport(descriptorUrl, finder.context));
	}

	/*******************************************
	 * Create a new instance of the service
	 ******************************************/
	@Override
	protected Object createServiceInstance()
	{
		return (createTransport());
	}
}
