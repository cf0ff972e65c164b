package com.telleto.vivid.devices.gtv;

import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.LocalService;

import com.a.a.a.a.b.q;

import java.net.InetAddress;

/**
 * Service manager that builds a GtvTransport on demand from the name, address and port captured at
 * discovery.
 */
class GtvServiceFactory extends DefaultServiceManager
{
	final GtvDeviceFinder finder;

	final String name;

	final InetAddress address;

	final int port;

	GtvServiceFactory(GtvDeviceFinder finder, LocalService localService,
			Class serviceType, String name, InetAddress address, int port)
	{
		super(localService, serviceType);
		this.finder = finder;

		this.name = name;
		this.address = address;
		this.port = port;
	}

	/*******************************************
	 * Create transport for this Google TV device
	 ******************************************/
	protected GtvTransport createTransport()
	{
		// keyStore is read when the transport is created. A transport made before the finder's
		// start completed gets a null helper.
		return new GtvTransport(new q(name, address, port),
				finder.keyStore, finder.getDeviceManager().getContext());
	}

	@Override
	protected Object createServiceInstance()
	{
		return createTransport();
	}
}
