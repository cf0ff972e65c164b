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
   * info.c(). It stops at the first non-null result.
   */
  @Override
  public void handleMessage(Message msg) {
    a.a.g info = (a.a.g)msg.obj;
    if (finder.createDeviceFor(info.g(), info.j()) == null)
      if (finder.createDeviceFromInfo(info) == null) {
        info = finder.getServiceInfo(info.c());
        if (info!=null) {
          finder.createDeviceFromInfo(info);
        }
      }
  }
}
