/*
 * Hooks into jUPnP's DefaultServiceManager so that its request for a service object,
 * createServiceInstance, goes to createRenderer, which builds an AirplayRenderer from the address,
 * port and JmDNS ServiceInfo fixed in the constructor.
 */
package com.telleto.vivid.devices.airplay;

import java.net.InetAddress;

/**
 * Creates one AirplayRenderer per service instance, using the address, port and info captured when
 * the device was created.
 */
class AirplayServiceManager extends org.jupnp.model.DefaultServiceManager {

  final javax.jmdns.ServiceInfo serviceInfo;
  final AirplayDeviceFinder finder;
  final InetAddress address;
  final int port;

  AirplayServiceManager(AirplayDeviceFinder _finder, org.jupnp.model.meta.LocalService service, Class serviceType,
                       InetAddress _address, int _port, javax.jmdns.ServiceInfo _serviceInfo) {
    super(service, serviceType);
    finder = _finder;
    address = _address;
    port = _port;
    serviceInfo = _serviceInfo;
  }

  /**
   * Each call returns a new AirplayRenderer, and all of them share the same address, port and
   * ServiceInfo, so every instance talks to the same device.
   */
  protected AirplayRenderer createRenderer() {
    return new AirplayRenderer(address, port, serviceInfo);
  }

  @Override
  protected Object createServiceInstance() {
    return createRenderer();
  }
}
