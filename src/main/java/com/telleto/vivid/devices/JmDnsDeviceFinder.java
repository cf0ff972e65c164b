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
abstract public class JmDnsDeviceFinder<T>  extends AbstractDevice implements a.a.i {
	private static final String TAG=JmDnsDeviceFinder.class.getName();
	private final static Logger LOG = Logger.getLogger(JmDnsDeviceFinder.TAG);

	/**
	 * This is null until a start() succeeds and null again after stop(). Callers of getJmDNS()
	 * must allow for null.
	 */
	private static a.a.a_2 jmDNS = null;
	private static WifiManager.MulticastLock multicastLock;
	public Handler handler;

  protected static a.a.a_2 getJmDNS()
  {
    return jmDNS;
  }

	public JmDnsDeviceFinder(String displayName) {
		super(displayName);
		handler = new FinderHandler(this);
		LOG.setLevel(Level.SEVERE);
	}

  protected abstract org.jupnp.model.meta.Device createDevice(String devicename, InetAddress inetAddress, int i, a.a.g _ServiceInfo);

  protected org.jupnp.model.meta.Device createDeviceFor(Inet4Address address, int port) {
    URL url = buildDeviceUrl((InetAddress) address, port);
    if (url==null) return null;
    return getRenderer(url.toString());
  }

  protected org.jupnp.model.meta.Device createDeviceFromInfo(a.a.g info) {
    org.jupnp.model.meta.Device result = null;
    if (info!=null) {
      try {
        InetAddress address = null;
        // Takes the first entry of info.h() and falls back to info.f() only when that array is
        // empty. Any exception here is logged and the method returns null.
        if (info.h().length>0) {
          address = info.h()[0];
        } else {
          address = info.f();
        }

        if (address != null) {
          result = createDevice(info.c(), address, info.j(), info);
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
      } catch (IOException e) {
        logError(e);
      }
	    LOG.info(msg);
    }
	}

	@Override
	public void a(a.a.f serviceEvent) {
		String name = serviceEvent.c();
		LOG.info("AP Service Added " + name);
		// This returns false for null info or no address from info.g(). The same info object is
		// then retried once, 3000 ms later, through FinderHandler.
		if (!addDevice2(serviceEvent.d())) {
			// try again in three seconds
			handler.sendMessageDelayed(Message.obtain(handler, -1, serviceEvent.d()), 3000);
		}
	}

	@Override
	public void b(a.a.f serviceEvent) {
		String name = serviceEvent.c();
		LOG.info("AP Service Removed "+name);

    a.a.g info = serviceEvent.d();
		if (info!=null) {
			// A removal is reported only when createDeviceFor yields a device for that address and
			// port. Otherwise nothing is sent.
			org.jupnp.model.meta.Device item = createDeviceFor(info.g(), info.j());
			if (item != null)
				getDeviceManager().deviceRemoved(this, item);
		}
	}

	@Override
	public void c(a.a.f serviceEvent) {
		String name = serviceEvent.c();
		LOG.info("AP Service Resolved "+name);

		final a.a.g serviceInfo = serviceEvent.d();
		addDevice2(serviceInfo);

	}

  /**
   * Returns true as soon as info.g() gives an address, even if neither creation path produced a
   * device. Returns false for null info, a null address or an exception.
   */
  protected boolean addDevice2(a.a.g info) {
		boolean retVal=false;
			if (info!=null) {
        try {
          Inet4Address address = info.g();
          if (address != null) {
            if (createDeviceFor(address, info.j()) == null) {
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

  abstract protected a.a.g getServiceInfo(String name);

	@Override
	public void start(DeviceHost host) {
		super.start(host);
		// Only the first start() while no instance exists creates one. On failure it logs at
		// SEVERE and leaves jmDNS null.
		if (jmDNS ==null) {
			LOG.info("Starting jmDNS.");
			try {
          WifiManager wifi = (WifiManager)  host.getContext().getSystemService(android.content.Context.WIFI_SERVICE);
          multicastLock = wifi.createMulticastLock("mydebuginfo");
          multicastLock.acquire();

				Logger jmdnsLogger = Logger.getLogger(a.a.a_2.class.getName());
				ConsoleHandler consoleHandler = new ConsoleHandler();
				jmdnsLogger.addHandler(consoleHandler);
				jmdnsLogger.setLevel(Level.FINER);
				consoleHandler.setLevel(Level.FINER);

				jmDNS = a.a.a_2.a();
			} catch (Exception e) {
				LOG.severe(e.getMessage());
			}
		}
	}

}
