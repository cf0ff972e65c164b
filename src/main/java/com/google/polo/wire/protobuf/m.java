/*
 * Enum of three role values that convert between constants and wire numbers: a() gives a
 * constant's number, and the static a(int) maps a number back, as the message parsers do when
 * reading fields.
 */
package com.google.polo.wire.protobuf;

import com.google.d.cz;
import com.google.d.df;

public enum m
  implements df
{
  ROLE_TYPE_UNKNOWN(0, 0), 

  ROLE_TYPE_INPUT(1, 1), 

  ROLE_TYPE_OUTPUT(2, 2);

  private static cz<m> d = 
    new n();
  private final int f;
  private final int g;
  private static final m[] e = 
  { ROLE_TYPE_UNKNOWN, 
    ROLE_TYPE_INPUT, 
    ROLE_TYPE_OUTPUT };

  @Override
  public final int a() { return this.g; }

  /**
   * Maps a wire number to its constant. Anything but 0, 1 or 2 yields null, so callers must handle
   * null.
   */
  public static m a(int value)
  {
    m returnMe = null;
    switch (value) {
    case 0:
      returnMe = ROLE_TYPE_UNKNOWN;
      break;
    case 1:
      returnMe = ROLE_TYPE_INPUT;
      break;
    case 2:
      returnMe = ROLE_TYPE_OUTPUT;
    }

    return returnMe;
  }

  /**
   * The first argument is kept in f and the second in g; a() reads only g, and the two are equal
   * for each constant.
   */
  private m(int index, int value) { this.f = index;
    this.g = value; }

  static { a_2.a(); } 
}
