package com.telleto.vivid.devices;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;


import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URL;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Shared base for service-event finders. The discovery instance and the multicast lock are static,
 * so one start() serves every subclass, and any finder's stop() closes the instance for all of
 * them.
 */
abstract public class JmDnsDeviceFinder<T>  extends AbstractDevice implements javax.jmdns.ServiceListener {
	private static final String TAG=JmDnsDeviceFinder.class.getName();
	private final static Logger LOG = Logger.getLogger(JmDnsDeviceFinder.TAG);

	/**
	 * This is null until a start() succeeds and null again after stop(). Callers of getJmDNS()
	 * must allow for null.
	 */
	private static javax.jmdns.JmDNS jmDNS = null;
	private static WifiManager.MulticastLock multicastLock;
	public Handler handler;

  protected static javax.jmdns.JmDNS getJmDNS()
  {
    return jmDNS;
  }

	public JmDnsDeviceFinder(String displayName) {
		super(displayName);
		handler = new FinderHandler(this);
		LOG.setLevel(Level.SEVERE);
	}

  protected abstract org.jupnp.model.meta.Device createDevice(String devicename, InetAddress inetAddress, int port, javax.jmdns.ServiceInfo info);

  protected org.jupnp.model.meta.Device createDeviceFor(Inet4Address address, int port) {
    URL url = buildUrl(address, port);
    if (url==null) return null;
    return getRenderer(url.toString());
  }

  protected org.jupnp.model.meta.Device createDeviceFromInfo(javax.jmdns.ServiceInfo info) {
    org.jupnp.model.meta.Device result = null;
    if (info!=null) {
      try {
        InetAddress address = null;
        // Takes the first entry of info.getInetAddresses() and falls back to info.getInetAddress() only when that array is
        // empty. Any exception here is logged and the method returns null.
        if (info.getInetAddresses().length>0) {
          address = info.getInetAddresses()[0];
        } else {
          address = info.getInetAddress();
        }

        if (address != null) {
          result = createDevice(info.getName(), address, info.getPort(), info);
        }
      } catch (Exception e) {
        logError(e);
      }
    }
    return result;
  }

  @Override
  public void stop() {
		super.stop();
    // A successful close clears the reference, so a later start() builds a fresh instance. If
    // close throws, the old reference is kept.
    if (jmDNS !=null) {
	    final String msg = "jmDNS shutdown completed.";
	    LOG.info("Starting jmDNS shutdown.");

      try {
        jmDNS.close();
        jmDNS = null;
        multicastLock.release();
      } catch (IOException e) {
        logError(e);
      }
	    LOG.info(msg);
    }
	}

	@Override
	public void serviceAdded(javax.jmdns.ServiceEvent serviceEvent) {
		String name = serviceEvent.getName();
		LOG.info("AP Service Added " + name);
		// This returns false for null info or no address from info.getInet4Address(). The same info object is
		// then retried once, 3000 ms later, through FinderHandler.
		if (!addDevice(serviceEvent.getInfo())) {
			// try again in three seconds
			handler.sendMessageDelayed(Message.obtain(handler, -1, serviceEvent.getInfo()), 3000);
		}
	}

	@Override
	public void serviceRemoved(javax.jmdns.ServiceEvent serviceEvent) {
		String name = serviceEvent.getName();
		LOG.info("AP Service Removed "+name);

    javax.jmdns.ServiceInfo info = serviceEvent.getInfo();
		if (info!=null) {
			// A removal is reported only when createDeviceFor yields a device for that address and
			// port. Otherwise nothing is sent.
			org.jupnp.model.meta.Device item = createDeviceFor(info.getInet4Address(), info.getPort());
			if (item != null)
				getDeviceManager().deviceRemoved(this, item);
		}
	}

	@Override
	public void serviceResolved(javax.jmdns.ServiceEvent serviceEvent) {
		String name = serviceEvent.getName();
		LOG.info("AP Service Resolved "+name);

		final javax.jmdns.ServiceInfo serviceInfo = serviceEvent.getInfo();
		addDevice(serviceInfo);

	}

  /**
   * Returns true as soon as info.getInet4Address() gives an address, even if neither creation path produced a
   * device. Returns false for null info, a null address or an exception.
   */
  protected boolean addDevice(javax.jmdns.ServiceInfo info) {
		boolean retVal=false;
			if (info!=null) {
        try {
          Inet4Address address = info.getInet4Address();
          if (address != null) {
            if (createDeviceFor(address, info.getPort()) == null) {
              createDeviceFromInfo(info);
            }
            retVal=true;
          }
		    } catch (Exception e) {
          logError(e);
        }
			}
		return retVal;
	}

  abstract protected javax.jmdns.ServiceInfo getServiceInfo(String name);

	@Override
	public void start(DeviceHost host) {
		super.start(host);
		// Only the first start() while no instance exists creates one. On failure it logs at
		// SEVERE, releases the multicast lock and leaves jmDNS null.
		if (jmDNS ==null) {
			LOG.info("Starting jmDNS.");
			try {
          WifiManager wifi = (WifiManager)  host.getContext().getSystemService(android.content.Context.WIFI_SERVICE);
          multicastLock = wifi.createMulticastLock("mydebuginfo");
          multicastLock.acquire();

				Logger jmdnsLogger = Logger.getLogger(javax.jmdns.JmDNS.class.getName());
				ConsoleHandler consoleHandler = new ConsoleHandler();
				jmdnsLogger.addHandler(consoleHandler);
				jmdnsLogger.setLevel(Level.FINER);
				consoleHandler.setLevel(Level.FINER);

				jmDNS = javax.jmdns.JmDNS.create();
			} catch (Exception e) {
				LOG.severe(e.getMessage());
				if (multicastLock != null && multicastLock.isHeld())
					multicastLock.release();
			}
		}
	}

}
