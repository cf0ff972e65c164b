/*
 * Connects the device entered in the manual IP dialog through the play-to dialog's device manager,
 * reached through owner.owner.
 */
package com.telleto.vivid.views;

import com.telleto.vivid.devices.Device;

import java.net.Inet4Address;

class ManualIpAddListener implements ManualIpListener {
  final PlayToAddDeviceListener owner;

  ManualIpAddListener(PlayToAddDeviceListener owner) {
    this.owner = owner;
  }

  @Override
  public void onAdd(Device device, String extra, Inet4Address inet4Host, int displayPort) {
    owner.owner.deviceManager.connectDevice(device, extra, inet4Host, displayPort, true);
  }

  /**
   * Left empty, so a cancelled or failed entry connects nothing.
   */
  @Override
  public void onCancel() {

  }
}
