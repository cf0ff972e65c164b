package com.telleto.vivid.devices.airplay;

import a.a.a.bj;

import android.content.Context;

import org.jupnp.model.meta.Device;

import com.telleto.vivid.devices.DeviceHost;
import com.telleto.vivid.devices.JmDnsDeviceFinder;
import com.telleto.vivid.devices.RendererDevice;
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
	 * Both forms of the type are registered, and getServiceInfo tries this one first.
	 */
	private final String bonjourType = "_airplay._tcp.local.";
	private final String serviceType = "_airplay._tcp";

  public AirplayDeviceFinder() {
		super("AirplayDeviceFinder");
    LOG.setLevel(Level.SEVERE);
  }

  @Override
  protected Device createDevice(String name, InetAddress inetAddress, int port, a.a.g info) {
    org.jupnp.model.meta.LocalDevice result = null;

		try {
			org.jupnp.model.meta.LocalService service = new RendererDevice().read(AirplayRenderer.class);
			AirplayDeviceService manager = new AirplayDeviceService(this, service, null, inetAddress, port, info);
			service.setManager(manager);

			// InetAddress.toString() is "host/address". Dropping the first character gives a bare
			// address only when the host part is empty.
			URL url = new URL("http", inetAddress.toString().substring(1), port, "");
			// The icon depends on a case-sensitive "Apple" in info.c().
			int icon = info.c().contains("Apple") ? R.drawable.apple_tv : R.drawable.airplay;
			result = createLocalDevice(url, info.c(), icon, info.a("deviceid"), new org.jupnp.model.meta.ManufacturerDetails("", ""), new org.jupnp.model.meta.ModelDetails(info.a("model"), info.q(), info.a("srcvers")), service);
		} catch (Exception e) {
		  logError(e);
		}
		return result;
  }

	@Override
	public void start(DeviceHost host) {
		try {
			// The context is set before super.start so getName and getManualEntryHint can use it.
			// If the shared instance failed to start, getJmDNS() is null and the resulting
			// exception is logged.
			context=host.getContext();
			super.start(host);

			getJmDNS().a(bonjourType, this);
			getJmDNS().a(serviceType, this);
		} catch (Exception e) {
		  logError(e);
		}
	}

	@Override
	public boolean onDeviceFound(String deviceName, Inet4Address address, int port) {
// This manual entry builds the service info from name and port with an empty payload. It returns
// true whatever the outcome.
bj info = (bj)a.a.g.a(bonjourType, deviceName, port, 0, 0, false, new byte[0]);
    if (createDeviceFor(address, port) == null)
      createDevice(deviceName, address, port, info);
		return true;
	}

	@Override
	protected a.a.g getServiceInfo(String name) {
		a.a.g result = null;
		if (getJmDNS() != null) {
			result = getJmDNS().a(bonjourType, name);
			if (result == null)
				result = getJmDNS().a(serviceType, name);
			if (result == null) {
				com.telleto.AppLog.reportError("AirplayDeviceFinder", "ServiceInfo could not be retrieved for " + name);
			}
    }
		return result;
	}

	Context context;

	@Override
	public String getName() {
    return context==null?"Apple TV or Airplay":context.getString(R.string.device_atv);
	}

	@Override
	public int getPort() {
		return 7000;
	}

	@Override
	public boolean isManualEntryAllowed() {
		return true;
	}

  @Override
  public String getManualEntryHint() {
    return context==null?null:context.getString(R.string.manual_atv_ip_message);
  }
}
