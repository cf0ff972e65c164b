/*
 * Message type with two required fields: a k enum at field 1 and an int at field 2, each with a
 * presence flag. It is built through j. f() is true only when both flags are set. a(output) writes
 * the present fields in field order, then d(), and g() caches the size in f after its first call.
 */
package com.google.polo.wire.protobuf;

import com.google.d.bi;
import com.google.d.ch;
import com.google.d.cn;
import com.google.d.db;
import com.google.d.dc;
import com.google.d.de;

import java.io.IOException;

public final class i extends ch {

  /**
   * Shared default: ENCODING_TYPE_UNKNOWN and 0 with neither flag set; j.a(i) and d.b(i) compare
   * against it by identity.
   */
  private static final i a;
  // field 1: required enum value
  boolean b;
  k c;
  // field 2: required int value
  boolean d;
  int e;
  private int f;

  i() {
    this.c = k.ENCODING_TYPE_UNKNOWN;

    this.e = 0;

    this.f = -1;
  }

  public static final bi B_() {
    return a_2.i;
  }

  public static i a() {
    return a;
  }

  public static j a(
      i prototype) { return l().a(prototype); }

  public static j l() {
    return j.j();
  }

  @Override
  public void a(com.google.d.k output) throws IOException {
    if (e()) {
      // Field 1 is written as the enum's number from k.a(), so ENCODING_TYPE_NUMERIC is written as
      // 2.
      output.d(1, h().a());
    }
    if (i()) {
      output.c(2, k());
    }
    d().a(output);
  }

  @Override
  public final boolean f() {
    // A value of 0 in field 2 still counts once its flag is set; only the flags decide
    // completeness.
    if (!this.b) {
      return false;
    }
    if (!this.d) {
      return false;
    }
    return true;
  }

  @Override
  public int g() {
    // -1 means not computed; after the first call the stored size is returned directly.
    int size = this.f;
    if (size != -1) {
      return size;
    }

    size = 0;
    if (e()) {
      size += com.google.d.k.h(1, h().a());
    }
    if (i()) {
      size += com.google.d.k.g(2, k());
    }
    size += d().g();
    this.f = size;
    return size;
  }

  public int k() {
    return this.e;
  }

  public boolean i() {
    return this.d;
  }

  public k h() {
    return this.c;
  }

  public boolean e() {
    return this.b;
  }

  @Override
  public de j() {
    return n();
  }

  public j m() {
    return l();
  }

  public j n() {
    return a(this);
  }

  @Override
  public dc o() {
    return m();
  }

  @Override
  public db p() {
    return b();
  }

  public i b() {
    return a;
  }

  @Override
  protected cn w_() {
    return a_2.j;
  }

  static {
    a = new i();
    a_2.a();
    a_2.b();
  }
}
