package com.telleto.vivid.devices.roku;

import android.content.Context;

import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.meta.RemoteDeviceIdentity;
import org.jupnp.model.types.UDN;
import org.jupnp.model.types.UDAServiceId;

import com.telleto.AppLog;
import com.telleto.vivid.devices.AbstractDevice;
import com.telleto.vivid.devices.DeviceHost;
import com.telleto.vivid.devices.DeviceListener;
import com.telleto.vivid.devices.ServiceBinder;
import com.telleto.vivid.lite.chromecast.R;

import java.net.Inet4Address;
import java.net.URL;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Turns devices found by address, or reported through the device host, into local renderers driven
 * by RokuTransport.
 */
public final class RokuDeviceFinder extends AbstractDevice 
		implements DeviceListener
{
	/*******************************************
	 * Class logger
	 ******************************************/
	protected static final Logger LOG =
			Logger.getLogger(RokuDeviceFinder.class.getName());

	/*******************************************
	 * Store app context for resources
	 ******************************************/
	Context context;
		
	/*******************************************
	 * Constructor
	 ******************************************/
	public RokuDeviceFinder()
	{
		super("RokuDeviceFinder");

		LOG.setLevel(Level.SEVERE);
	}
	
	/*******************************************
	 * Stop device reference
	 ******************************************/
	@Override
	public void stop()
	{
		super.stop();
	}
		
	/*******************************************
	 * Start device reference
	 ******************************************/
	@Override
	public void start(DeviceHost deviceHost)
	{
		try
		{
			// Store for use in task
			this.context = deviceHost.getContext();
			
			super.start(deviceHost);

			// Listen for device added callbacks
			deviceHost.addListener(this);
		}
		catch(Exception ex)
		{
			// Only logged, so the finder may run without receiving host events.
			AppLog.logException("RokuDeviceFinder", ex);
		}
	}

	/*******************************************
	 * Attempt to describe device as a server
	 ******************************************/
	void describeDevice(String deviceName, String uuid, 
			String location, int maxAge)
	{
		try
		{
			// A null uuid gets a random UDN, but the original null is still passed on to the task.
			String temp = (uuid != null) ? uuid : UUID.randomUUID().toString();

			UDN udn = new UDN(temp);
			// new URL throws on a malformed location, and the catch below then drops the device.
			RemoteDeviceIdentity rdi = new RemoteDeviceIdentity(udn, maxAge,
					new URL(location), null, null);

			RemoteDevice remoteDevice = new RemoteDevice(rdi);

			// Nothing is described while the UPnP service is unavailable, so the device is skipped
			// silently.
			if (null != getDeviceManager().getUpnpService()) 
			{
				RokuDescribeTask task = new RokuDescribeTask(
						this, getDeviceManager().getUpnpService().get(),
						remoteDevice, deviceName, uuid, location);
				
				// The description fetch runs on the UPnP async executor. registerDevice is then
				// called from RokuDescribeTask on that thread.
				getDeviceManager().getUpnpService().getConfiguration()
						.getAsyncProtocolExecutor().execute(task);
			}
		}
		catch(Exception ex)
		{
			AppLog.logException("RokuDeviceFinder", ex);
		}
	}

	/*******************************************
	 * Create and register a local renderer for a Roku device
	 ******************************************/
	void registerDevice(String deviceName, String uuid, 
			String location, RemoteDevice remoteDevice)
	{
		try
		{
			// Create local service first
			LocalService localService = new ServiceBinder().read(
					RokuTransport.class);

			// Add manager for service messages
			localService.setManager(
					new RokuServiceFactory(this, localService, null, location));

			// Create the service implementation
			localService.getManager().getImplementation();

			// Given or friendly name plus model number, so "Living Room" and "3700X" give "Living
			// Room 3700X".
			deviceName = ((deviceName == null) ? remoteDevice.getDetails()
					.getFriendlyName() : deviceName) + " "
					+ remoteDevice.getDetails().getModelDetails()
							.getModelNumber();
	
			// The descriptor URL is also passed to createRenderer as the icon location.
			URL iconUri = remoteDevice.getIdentity().getDescriptorURL();
			
			createRenderer(iconUri, deviceName, R.drawable.roku, uuid, 
					remoteDevice.getDetails().getManufacturerDetails(),
					remoteDevice.getDetails().getModelDetails(),
					localService);
		}
		catch(Exception ex)
		{
			// Only the message is logged, and no device is registered.
			LOG.severe(ex.getMessage());
		}
	}
	
	/*******************************************
	 * A new IP device found via mDNS
	 ******************************************/
	@Override
	public boolean connect(String deviceName, 
			Inet4Address deviceAddress, int port)
	{
		// Always null here, so each discovery gets a random UDN in describeDevice.
		String uuid = null;
		
		// Build device location from address and port
		String location = buildUrl(deviceAddress, port).toString();
		
		final int maxAge = 3000;

		describeDevice(deviceName, uuid, location, maxAge);

		return (true);
	}
	
	
	/***************************************************************************
	 * Clean up when a device is removed
	 **************************************************************************/
	@Override
	public void onDeviceRemoved(Device newDevice) {
		LOG.info("Device Type: " +newDevice.getType().getType());
		LOG.info("### ENDING: "+newDevice.getDisplayString());	
		
		// Only devices whose display string contains the literal are matched.
		if (newDevice.getDisplayString().contains("Roku"))
		{
			// The break limits removal to the first renderer with the same UDN.
			for (Device device : getDeviceManager().getRenderers())
			{
				// Remove the renderer with the same UDN
				if (newDevice.getIdentity().getUdn().equals(
						device.getIdentity().getUdn()))
				{
					getDeviceManager().deviceRemoved(this, device);
					break;
				}
			}
		}

	}
	
	/***************************************************************************
	 * Handle a newly added device
	 **************************************************************************/
	@Override
	public void onDeviceAdded(Device newDevice) {
		// Devices of any other type are ignored.
		if (newDevice instanceof RemoteDevice)
		{
			handleRokuDevice((RemoteDevice)newDevice);
		}
	}
	
	
	/***************************************************************************
	 * React to new Roku Device being added
	 **************************************************************************/
	void handleRokuDevice(RemoteDevice remoteDevice)
	{
		LOG.info("Device Type: " +remoteDevice.getType().getType());
		LOG.info("### STARTING: "+remoteDevice.getDisplayString());

		// Does this match and look like a Roku player?
		if (remoteDevice.getDisplayString().contains("Roku"))
		{
			// Only devices without an AVTransport service get a renderer from this finder.
			if (null == remoteDevice.findService(new UDAServiceId("AVTransport")))
			{
				URL location = remoteDevice.getIdentity().getDescriptorURL();
				String uuid = remoteDevice.getIdentity().getUdn().toString();
				String url = location.getProtocol() + "://" + location.getAuthority();
				
				registerDevice(remoteDevice.getDetails().getFriendlyName(),
						uuid, url, remoteDevice);
			}
		}
	}
	
	/***************************************************************************
	 * Can we manually enter device address?
	 **************************************************************************/
	@Override
	public boolean isManualIpSupported()
	{
		return true;
	}
	
	/***************************************************************************
	 * Help message for entering IP address
	 **************************************************************************/
	@Override
	public String getManualIpHelp()
	{
		return (null == context) ? null : context.getString(R.string.manual_roku_ip_message);
	}
	
	/***************************************************************************
	 * Port used to send messages to this device
	 **************************************************************************/
	@Override
	public int getDefaultPort()
	{
		return (8060);
	}
	
	/***************************************************************************
	 * Get human readable name of device service
	 **************************************************************************/
	@Override
	public String getTypeName()
	{
		// Falls back to a literal name before start stores a context.
		return (null == context) ? "Roku" : context.getString(R.string.device_roku);
	}

}
