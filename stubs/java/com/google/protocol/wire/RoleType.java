// Stands in for the role type enum of the pairing protocol's descriptor file, with the constants EnumSwitchMaps uses.
package com.google.protocol.wire;

public enum RoleType {
  ROLE_TYPE_INPUT,
  ROLE_TYPE_OUTPUT
}
