// Stands in for the encoding type enum of the pairing protocol's descriptor file, with the constants EnumSwitchMaps uses.
package com.google.protocol.wire;

public enum EncodingType {
  ENCODING_TYPE_ALPHANUMERIC,
  ENCODING_TYPE_NUMERIC,
  ENCODING_TYPE_HEXADECIMAL,
  ENCODING_TYPE_QRCODE
}
