/*
 * Receives the manual IP dialog's outcome: onAdd with the device, nickname, address and port, or
 * onCancel.
 */
package com.telleto.vivid.views;

import com.telleto.vivid.devices.Device;

import java.net.Inet4Address;

public interface ManualIpListener {
  public abstract void onAdd(Device pvd, String extra, Inet4Address manualAddress, int port);

  public abstract void onCancel();
}
