package com.telleto.vivid.devices.dial;

import b.d.a.d.b_2;
import b.d.a.d.d.i;

/**
 * Its service instances are DialRenderers built from this device's app URL and the finder's
 * context at creation time.
 */
class DialServiceManager extends b_2 {
   final DialDeviceFinder finder;
   final String appUrl;

   DialServiceManager(DialDeviceFinder finder, i device, Class implementationClass, String appUrl) {
      super(device,implementationClass);
      this.finder = finder;
      this.appUrl = appUrl;
   }

   protected DialRenderer createDialDevice() {
      return new DialRenderer(appUrl,finder.context);
   }

   @Override
   protected Object createServiceInstance() {
      return createDialDevice();
   }
}
