/*
 * Discovers receivers over mDNS and turns them into jUPnP renderer devices. start() registers this
 * finder on the shared JmDNS instance for both the qualified and short service type names.
 * Resolved services reach createDevice through JmDnsDeviceFinder. createDevice binds an
 * AirplayRenderer service to a manager holding the address, port and ServiceInfo, then builds the
 * device with an icon and TXT-derived model details. connect() covers manually entered addresses
 * with a synthetic ServiceInfo.
 */
package com.telleto.vivid.devices.airplay;

import javax.jmdns.impl.ServiceInfoImpl;

import android.content.Context;

import org.jupnp.model.meta.Device;

import com.telleto.vivid.devices.DeviceHost;
import com.telleto.vivid.devices.JmDnsDeviceFinder;
import com.telleto.vivid.devices.ServiceBinder;
import com.telleto.vivid.lite.chromecast.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AirplayDeviceFinder extends JmDnsDeviceFinder {

	final private static String TAG = AirplayDeviceFinder.class.getName();
	private final static Logger LOG = Logger.getLogger(AirplayDeviceFinder.TAG);

	/**
	 * Both forms are listened to, and getServiceInfo tries this one first, then serviceType.
	 */
	private final String bonjourType = "_airplay._tcp.local.";
	private final String serviceType = "_airplay._tcp";

  public AirplayDeviceFinder() {
		super("AirplayDeviceFinder");
    LOG.setLevel(Level.SEVERE);
  }

  @Override
  protected Device createDevice(String name, InetAddress inetAddress, int port, javax.jmdns.ServiceInfo info) {
    org.jupnp.model.meta.LocalDevice result = null;

		try {
			org.jupnp.model.meta.LocalService service = new ServiceBinder().read(AirplayRenderer.class);
			AirplayServiceManager manager = new AirplayServiceManager(this, service, null, inetAddress, port, info);
			service.setManager(manager);

			URL url = new URL("http", inetAddress.getHostAddress(), port, "/");
			// The icon depends on a case-sensitive "Apple" in info.getName().
			int icon = info.getName().contains("Apple") ? R.drawable.apple_tv : R.drawable.airplay;
			// Model name, description and number come from the "model" TXT property, the nice text
			// string and the "srcvers" property; "deviceid" is passed as the fourth argument.
			result = createRenderer(url, info.getName(), icon, info.getPropertyString("deviceid"), new org.jupnp.model.meta.ManufacturerDetails("", ""), new org.jupnp.model.meta.ModelDetails(info.getPropertyString("model"), info.getNiceTextString(), info.getPropertyString("srcvers")), service);
		} catch (Exception e) {
		  logError(e);
		}
		return result;
  }

	@Override
	public void start(DeviceHost host) {
		try {
			// The context is set before super.start so getTypeName and getManualIpHelp can use it.
			// If the shared instance failed to start, getJmDNS() is null and the resulting
			// exception is logged.
			context=host.getContext();
			super.start(host);

			getJmDNS().addServiceListener(bonjourType, this);
			getJmDNS().addServiceListener(serviceType, this);
		} catch (Exception e) {
		  logError(e);
		}
	}

	@Override
	public boolean connect(String deviceName, Inet4Address address, int port) {
// The synthetic info has zero weight and priority and empty text bytes, so no TXT properties are
// available to createDevice. A device is created only when createDeviceFor finds none, and true is
// returned either way.
ServiceInfoImpl info = (ServiceInfoImpl)javax.jmdns.ServiceInfo.create(bonjourType, deviceName, port, 0, 0, false, new byte[0]);
    if (createDeviceFor(address, port) == null)
      createDevice(deviceName, address, port, info);
		return true;
	}

	@Override
	protected javax.jmdns.ServiceInfo getServiceInfo(String name) {
		javax.jmdns.ServiceInfo result = null;
		// Returns null without reporting when no JmDNS instance exists; reports only when both
		// lookups fail.
		if (getJmDNS() != null) {
			result = getJmDNS().getServiceInfo(bonjourType, name);
			if (result == null)
				result = getJmDNS().getServiceInfo(serviceType, name);
			if (result == null) {
				com.telleto.AppLog.reportError("AirplayDeviceFinder", "ServiceInfo could not be retrieved for " + name);
			}
    }
		return result;
	}

	Context context;

	@Override
	public String getTypeName() {
    // Falls back to fixed English text until start() has set the context.
    return context==null?"Apple TV or Airplay":context.getString(R.string.device_atv);
	}

	@Override
	public int getDefaultPort() {
		// Offered as the default port for manual IP entry.
		return 7000;
	}

	@Override
	public boolean isManualIpSupported() {
		return true;
	}

  @Override
  public String getManualIpHelp() {
    return context==null?null:context.getString(R.string.manual_atv_ip_message);
  }
}
