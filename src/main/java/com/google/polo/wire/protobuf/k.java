/*
 * Enumeration of five encoding types, each carrying an index h and a number i, which are equal
 * here (0 through 4). a() returns the number that i and j write for field 1. a(int) maps a number
 * back to its constant and returns null for anything outside 0 to 4, so parsers can keep such
 * values as unknown fields.
 */
package com.google.polo.wire.protobuf;

import com.google.d.cz;
import com.google.d.df;

public enum k
  implements df
{
  ENCODING_TYPE_UNKNOWN(0, 0), 

  ENCODING_TYPE_ALPHANUMERIC( 1, 1), 

  ENCODING_TYPE_NUMERIC(2, 2), 

  ENCODING_TYPE_HEXADECIMAL(3, 3), 

  ENCODING_TYPE_QRCODE(4, 4);

  private static cz<k> f = 
    new l();
  private final int h;
  private final int i;
  /**
   * Constants in declaration order, so each constant's index h is also its position in this array.
   */
  private static final k[] g = 
  { ENCODING_TYPE_UNKNOWN, 
    ENCODING_TYPE_ALPHANUMERIC, 
    ENCODING_TYPE_NUMERIC, 
    ENCODING_TYPE_HEXADECIMAL, 
    ENCODING_TYPE_QRCODE };

  @Override
  public final int a() { return this.i; }

  /**
   * Example: a(3) returns ENCODING_TYPE_HEXADECIMAL, while a(5) or a(-1) returns null.
   */
  public static k a(int value)
  {
    k returnMe = null;
    switch (value) {
    case 0:
      returnMe = ENCODING_TYPE_UNKNOWN;
      break;
    case 1:
      returnMe = ENCODING_TYPE_ALPHANUMERIC;
      break;
    case 2:
      returnMe = ENCODING_TYPE_NUMERIC;
      break;
    case 3:
      returnMe = ENCODING_TYPE_HEXADECIMAL;
      break;
    case 4:
      returnMe = ENCODING_TYPE_QRCODE;
    }

    return returnMe;
  }

  private k(int index, int value) { this.h = index;
    this.i = value; }

  static { a_2.a(); } 
}
