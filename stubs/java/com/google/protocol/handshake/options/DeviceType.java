// Stands in for the pairing protocol's device role (the pairing library's own enum), with the constants EnumSwitchMaps
// uses.
package com.google.protocol.handshake.options;

public enum DeviceType {
  INPUT_DEVICE,
  DISPLAY_DEVICE
}
