/*
 * jupnp service manager whose service instance is a DialRenderer for the stored app URL and the
 * finder's current context. The context is read when the instance is created, so a finder that has
 * not been started passes a null context.
 */
package com.telleto.vivid.devices.dial;

import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.LocalService;

class DialServiceManager extends DefaultServiceManager {
   final DialDeviceFinder finder;
   final String appUrl;

   DialServiceManager(DialDeviceFinder finder, LocalService device, Class implementationClass, String appUrl) {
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
