/*
 * A concrete service with all its behavior inherited from UpnpServiceBase.
 */
package com.telleto.vivid.devices.upnp;

public class UpnpDeviceService extends UpnpServiceBase {
}
