package com.telleto.vivid.devices.dial;

import b.d.a.d.d.m;
import b.d.a.e.g;
import b.d.a.e_2;

/**
 * This is run on the async executor. describeServices hands off to the finder and returns the
 * device unchanged.
 */
class DescribeServicesTask extends g {
   final DialDeviceFinder finder;
   String udn;
   String friendlyName;
   String appUrl;

   public DescribeServicesTask(DialDeviceFinder controlPoint, e_2 upnpService,
                               m device, String friendlyName, String udn, String appUrl) {
      super(upnpService, device);
      this.finder = controlPoint;
      this.udn = udn;
      this.friendlyName = friendlyName;
      this.appUrl = appUrl;
   }

   @Override
   protected m describeServices(m device) {
      finder.describeDevice(friendlyName,udn,appUrl,device);
      return device;
   }
}
