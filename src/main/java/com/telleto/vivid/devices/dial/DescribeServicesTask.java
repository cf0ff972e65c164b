/*
 * Runs jupnp descriptor retrieval for a hand-built remote device. It replaces the
 * service-description step with a call back into the finder, which builds the DIAL renderer from
 * the name, UDN and application URL captured at construction.
 */
package com.telleto.vivid.devices.dial;

import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.protocol.RetrieveRemoteDescriptors;
import org.jupnp.UpnpService;

class DescribeServicesTask extends RetrieveRemoteDescriptors {
   final DialDeviceFinder finder;
   String udn;
   String friendlyName;
   String appUrl;

   public DescribeServicesTask(DialDeviceFinder controlPoint, UpnpService upnpService,
                               RemoteDevice device, String friendlyName, String udn, String appUrl) {
      super(upnpService, device);
      this.finder = controlPoint;
      this.udn = udn;
      this.friendlyName = friendlyName;
      this.appUrl = appUrl;
   }

   @Override
   protected RemoteDevice describeServices(RemoteDevice device) {
      finder.describeDevice(friendlyName,udn,appUrl,device);
      return device;
   }
}
