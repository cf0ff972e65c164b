package com.telleto.vivid.devices;

import android.os.Handler;
import android.os.Message;

class FinderHandler extends Handler {
  final JmDnsDeviceFinder finder;

  FinderHandler(JmDnsDeviceFinder _finder) {
    super();
    finder = _finder;
  }

  /**
   * Retries in this order: address and port, then the info itself, then a fresh lookup by
   * info.getName(). It stops at the first non-null result.
   */
  @Override
  public void handleMessage(Message msg) {
    javax.jmdns.ServiceInfo info = (javax.jmdns.ServiceInfo)msg.obj;
    if (finder.createDeviceFor(info.getInet4Address(), info.getPort()) == null)
      if (finder.createDeviceFromInfo(info) == null) {
        info = finder.getServiceInfo(info.getName());
        if (info!=null) {
          finder.createDeviceFromInfo(info);
        }
      }
  }
}
