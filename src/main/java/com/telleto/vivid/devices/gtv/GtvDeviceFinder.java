package com.telleto.vivid.devices.gtv;

import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.ServiceInfoImpl;

import android.content.Context;

import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;

import com.a.a.a.a.b.l;
import com.telleto.AppLog;
import com.telleto.vivid.devices.DeviceHost;
import com.telleto.vivid.devices.JmDnsDeviceFinder;
import com.telleto.vivid.devices.ServiceBinder;
import com.telleto.vivid.lite.chromecast.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Finds devices advertising the mDNS service type below and wraps each one as a local renderer
 * whose actions run through GtvTransport.
 */
public class GtvDeviceFinder extends JmDnsDeviceFinder
{
	/*******************************************
	 * Class logger
	 ******************************************/
	protected static final Logger LOG = Logger
			.getLogger(GtvDeviceFinder.class.getName());

	/*******************************************
	 * Internal mDNS service type
	 ******************************************/
	private final String mdnsServiceType = "_anymote._tcp.local.";

	/*******************************************
	 * Context used to access resources
	 ******************************************/
	Context context;

	/*******************************************
	 * Helper passed to each transport to open sessions
	 ******************************************/
	l keyStore;

	/*******************************************
	 * Constructor
	 ******************************************/
	public GtvDeviceFinder()
	{
		super("GTVDeviceFinder");

		// The logger is static, so raising it to SEVERE silences info output for every instance of
		// this class.
		LOG.setLevel(Level.SEVERE);
	}

	/*******************************************
	 * Use JmDNS resolver to retrieve service info
	 ******************************************/
	@Override
	protected ServiceInfo getServiceInfo(String deviceName)
	{
		// Stays null while the JmDNS instance is not available, so callers must handle a null
		// result.
		ServiceInfo retval = null;

		// First check if GTV service
		if ((null != getJmDNS()))
		{
			// Resolves only under the fixed service type. A name advertised under any other type
			// returns null here.
			retval = getJmDNS().getServiceInfo(mdnsServiceType, deviceName);

			if ((retval) == null)
			{
				AppLog.reportError("GTVDeviceFinder",
						"ServiceInfo could not be retrieved for "
								+ deviceName);
			}
		}

		return retval;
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
	 * Start scanning for devices via mDNS
	 ******************************************/
	@Override
	public void start(DeviceHost deviceHost)
	{
		try
		{
			super.start(deviceHost);

			// Stored after the base start so getTypeName and getManualIpHelp can use resources.
			// Until then they return a literal name or null.
			this.context = deviceHost.getContext();

			// Needs the JmDNS instance set up by super.start. If that step throws, the catch below
			// skips both the listener and keyStore.
			getJmDNS().addServiceListener(this.mdnsServiceType, this);

			// Get access to helper class to start sessions
			keyStore = new l();
			keyStore.a(context);

		}
		catch (Exception ex)
		{
			// Failures are only logged, so the finder can be left without a listener and with
			// keyStore still null.
			logError(ex);
		}
	}

	/*******************************************
	 * A new IP device found via mDNS
	 ******************************************/
	@Override
	public boolean connect(String deviceName, Inet4Address deviceAddress,
			int port)
	{
		// The service info is rebuilt from the name and port alone, with zero weight and priority
		// and an empty text record.
		ServiceInfoImpl serviceInfo;

		// Create service info from parts retrieved via mDNS
		serviceInfo = (ServiceInfoImpl) ServiceInfo.create(mdnsServiceType,
				deviceName, port, 0, 0, false, new byte[0]);

		URL deviceUrl = buildUrl(deviceAddress, port);

		if (deviceUrl != null)
		{
			createDevice(deviceName, deviceAddress, port, serviceInfo);
		}

		// Always reports the discovery as handled.
		return true;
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
		return (null == context) ? null : context.getString(R.string.manual_gtv_ip_message);
	}

	/***************************************************************************
	 * Port used to send messages to this device
	 **************************************************************************/
	@Override
	public int getDefaultPort()
	{
		// Fixed port reported for this device type. It is separate from the port discovered
		// through mDNS.
		return (9551);
	}

	/***************************************************************************
	 * Get human readable name of device service
	 **************************************************************************/
	@Override
	public String getTypeName()
	{
		// Falls back to a literal name when start has not supplied a context yet.
		return ((null == context) ? "Google TV" : context
				.getString(R.string.device_gtv));
	}

	/***************************************************************************
	 * Create device class
	 **************************************************************************/
	@Override
	protected Device createDevice(String deviceName,
			InetAddress deviceAddress, int port, ServiceInfo deviceInfo)
	{
		Device retval = null;

		// Create local service first
		LocalService localService = new ServiceBinder()
				.read(GtvTransport.class);

		// Add manager for service messages
		localService.setManager(new GtvServiceFactory(this, localService, null,
				deviceName, deviceAddress, port));

		// Need to add SSDP device details to populate UI
		URL location = buildUrl(deviceAddress, port);
		// Only names starting with "ka-" get the literal prefix, so "ka-1234" displays with the
		// prefix followed by "ka-1234". Other names are shown unchanged.
		String productName = deviceName.startsWith("ka-") ? "Google TV " : "";

		// The same "ka-" test picks the manufacturer literal. The raw device name is also used as
		// the identifier and the model number.
		retval = this.createRenderer(location, productName + deviceName,
				R.drawable.google_tv, deviceName, new ManufacturerDetails(deviceName
						.startsWith("ka-") ? "Logitech" : "Google", ""),
				new ModelDetails("GTV", "Google TV", deviceName), localService);

		return (retval);
	}
}
