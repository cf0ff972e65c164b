/*
 * Builder for e. Because e declares no fields, merging copies only other.d(). Parsing passes every
 * tag to the inherited handler until tag 0 or a declined tag. h() hands out the builder's single e
 * and nulls its reference, so each builder yields at most one message. e() and o() place the
 * always-passing required-field check in front of h().
 */
package com.google.polo.wire.protobuf;

import com.google.d.bi;
import com.google.d.cd;
import com.google.d.ch;
import com.google.d.cj;
import com.google.d.da;
import com.google.d.db;
import com.google.d.dc;
import com.google.d.dd;
import com.google.d.de;
import com.google.d.dl;
import com.google.d.dn;

public final class f extends cj {
  private e a;

  private f() {}

  static f j() {
    f builder = new f();
    builder.a = new e();
    return builder;
  }

  protected e a() {
    return this.a;
  }

  /**
   * e.f() always returns true, so for a builder not yet built this returns h()'s result and never
   * throws.
   */
  final e o() throws da {
    if (d()) return h();
    throw d(this.a).a();
  }

  public f a(e other) {
    // Merging the shared empty instance adds nothing, so it returns early.
    if (other == e.a()) return this;
    c(other.d());
    return this;
  }

  @Override
  public com.google.d.c b(db other) {
    return a(other);
  }

  @Override
  public dc c(db other) {
    return a(other);
  }

  @Override
  public com.google.d.e f() {
    return b();
  }

  @Override
  public cj l() {
    return b();
  }

  @Override
  public boolean d() {
    return this.a.f();
  }

  @Override
  public de c(com.google.d.j input, cd extensions) {
    return a(input, extensions);
  }

  @Override
  public com.google.d.e b(com.google.d.j input, cd extensions) {
    return a(input, extensions);
  }

  @Override
  public com.google.d.c d(com.google.d.j input, cd extensions) {
    return a(input, extensions);
  }

  @Override
  public bi c() {
    return e.z_();
  }

  @Override
  protected ch k() {
    return a();
  }

  @Override
  public Object clone() {
    return b();
  }

  @Override
  public com.google.d.c m() {
    return b();
  }

  public f b() {
    return j().a(this.a);
  }

  @Override
  public db n() {
    return e();
  }

  /**
   * Throws only if the check fails, which e.f() never makes happen; a builder already built still
   * reaches h() and its IllegalStateException.
   */
  public e e() {
    if (this.a != null) {
      if (!d()) throw d(this.a);
    }
    return h();
  }

  @Override
  public dd g() {
    return e();
  }

  /**
   * Nulls this.a after taking it, so a second call, or any later d() or b(), fails.
   */
  public e h() {
    if (this.a == null)
      throw new IllegalStateException("build() has already been called on this Builder.");
    e returnMe = this.a;
    this.a = null;
    return returnMe;
  }

  public f a(db other) {
    if ((other instanceof e)) {
      return
          a((e) other);
    }
    super.b(other);
    return this;
  }

  public f a(com.google.d.j input,
      cd extensionRegistry) {
    dn unknownFields = dl.a(y_());

    // The loop repeats only through continue; falling out of the switch on tag 0 or a declined tag
    // ends parsing.
    while (true) {
      int tag = input.a();
      switch (tag) {
        default:
          if (a(input, unknownFields, extensionRegistry, tag)) {
            continue;
          }
        case 0:
      }
      // Stores the collected unknown fields into this builder before returning it.
      b(unknownFields.a());
      return this;
    }
  }
}
