/*
 * Runs once the app is ready. It starts a silent app-status probe on the renderer, then copies the
 * app's duration limit onto it unless the device manager reports a local network.
 */
package com.telleto.vivid.devices.dial;

import com.telleto.vivid.VividApp;
import com.telleto.vivid.devices.DeviceManager;

class ChannelCheckTask implements Runnable {
   final DialRenderer renderer;
   final VividApp app;
   ChannelCheckTask(DialRenderer renderer, VividApp app) {
      this.renderer = renderer;
      this.app = app;
     }

   @Override
   public void run() {
      renderer.checkAppStatus(false);

      if (!DeviceManager.peekInstance().isLocalNetwork()) {
         renderer.durationLimit = app.getDurationLimit();
      }
   }
}
