/*
 * Fetches a Roku's remote descriptors through the UPnP protocol. Instead of describing services,
 * it hands the retrieved device to the finder, which registers it as a local renderer.
 */
package com.telleto.vivid.devices.roku;

import org.jupnp.UpnpService;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.protocol.RetrieveRemoteDescriptors;

class RokuDescribeTask extends RetrieveRemoteDescriptors
{
	final RokuDeviceFinder finder;

	String udn;
	
	String friendlyName;
	
	String descriptorUrl;
	
	RokuDescribeTask(RokuDeviceFinder finder, UpnpService upnpService, 
			RemoteDevice descriptorDevice, String deviceName,
			String udn, String descriptorUrl)
	{
		super(upnpService, descriptorDevice);
		
		this.finder = finder;
		this.udn = udn;
		this.friendlyName = deviceName;
		this.descriptorUrl = descriptorUrl;
	}

	@Override
	protected RemoteDevice describeServices(RemoteDevice descriptor)
	{
		// udn is the uuid given to describeDevice. It can be null even though the RemoteDevice was
		// built with a random UDN.
		finder.registerDevice(friendlyName, udn, descriptorUrl, descriptor);
		
		return (descriptor);
	}
}
