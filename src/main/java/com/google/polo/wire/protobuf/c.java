/*
 * Message type holding a nested i at field 1 and an m enum at field 2, each paired with a presence
 * flag, and both required. The builder d writes these fields straight into a c and then hands it
 * out. a(output) writes only the present fields, in field order, and g() computes the encoded size
 * once and caches it in f. The static instance a is the default value: nothing is flagged present,
 * and field 2 holds ROLE_TYPE_UNKNOWN.
 */
package com.google.polo.wire.protobuf;

import com.google.d.bi;
import com.google.d.ch;
import com.google.d.cn;
import com.google.d.da;
import com.google.d.db;
import com.google.d.dc;
import com.google.d.de;

import java.io.IOException;

public final class c extends ch {

  /**
   * Shared default instance returned by a() and b(); d.a(c) compares against it by identity and
   * treats merging it as a no-op.
   */
  private static final c a;
  // field 1: nested message, required
  i c;
  boolean b;

  // field 2: enum value, required
  boolean d_3;
  m e;
  private int f;

  c() {
    this.c = i.a();

    this.e = m.ROLE_TYPE_UNKNOWN;

    // -1 marks the size as not yet computed; a real size, even 0 for an empty message, is never
    // -1.
    this.f = -1;
  }

  public static c a() {
    return a;
  }

  /**
   * Parses through a fresh builder; q() refuses to return a message missing field 1, field 2, or a
   * required field inside the nested i.
   */
  public static c a(com.google.d.g data) throws da {
    return
        ((d) l().b(data)).q();
  }

  public static d a(c prototype) {
    return
        l().a(prototype);
  }

  public static d l() {
    return d.p();
  }

  public static final bi v_() {
    return
        a_2.k;
  }

  @Override
  public void a(com.google.d.k output) throws IOException {
    if (e()) {
      output.b(1, h());
    }
    if (i()) {
      output.d(2, k().a());
    }
    d().a(output);
  }

  @Override
  public final boolean f() {
    // Both presence flags must be set, and the nested i must also report its own required fields
    // set, so completeness is checked through the whole tree.
    if (!this.b) {
      return false;
    }
    if (!this.d_3) {
      return false;
    }
    if (!h().f()) {
      return false;
    }
    return true;
  }

  @Override
  public int g() {
    // Returns the cached value when present; otherwise it sums each present field's size plus
    // d().g() and stores the total for later calls.
    int size = this.f;
    if (size != -1) {
      return size;
    }

    size = 0;
    if (e()) {
      size += com.google.d.k.e(1, h());
    }
    if (i()) {
      size += com.google.d.k.h(2, k().a());
    }
    size += d().g();
    this.f = size;
    return size;
  }

  public boolean i() {
    return this.d_3;
  }

  public m k() {
    return this.e;
  }

  public boolean e() {
    return this.b;
  }

  public i h() {
    return this.c;
  }

  @Override
  public de j() {
    return n();
  }

  public d m() {
    return l();
  }

  public d n() {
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

  public c b() {
    return a;
  }

  @Override
  protected cn w_() {
    return a_2.l;
  }

  static {
    a = new c();
    a_2.a();
    a_2.b();
  }
}
