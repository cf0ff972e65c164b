// Stands in for the pairing protocol's encoding option type (the pairing library's own enum), with the constants
// EnumSwitchMaps uses.
package com.google.protocol.handshake.options;

public enum Encoding {
  ENCODING_ALPHANUMERIC,
  ENCODING_NUMERIC,
  ENCODING_HEXADECIMAL,
  ENCODING_QRCODE
}
