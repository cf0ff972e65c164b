/*
 * Builder for i. Setters write straight into the builder's single i and set the matching presence
 * flag. Merging copies only fields flagged present in other, and later values overwrite earlier
 * ones. h() hands that i out and nulls the reference, e() adds the required-field check first, and
 * the parser fills field 1 from a k number and field 2 from an int until tag 0.
 */
package com.google.polo.wire.protobuf;

import com.google.d.bi;
import com.google.d.cd;
import com.google.d.ch;
import com.google.d.cj;
import com.google.d.db;
import com.google.d.dc;
import com.google.d.dd;
import com.google.d.de;
import com.google.d.dl;
import com.google.d.dn;

public final class j extends cj {
  private i a;

  private j() {}

  static j j() {
    j builder = new j();
    builder.a = new i();
    return builder;
  }

  protected i a() {
    return this.a;
  }

  /**
   * No range check: any int, including 0 or a negative number, marks field 2 present.
   */
  public j a(int value) {
    this.a.d = true;
    this.a.e = value;
    return this;
  }

  public j a(k value) {
    if (value == null) throw new NullPointerException();
    this.a.b = true;
    this.a.c = value;
    return this;
  }

  public j a(i other) {
    // Merging the shared default adds nothing, so it returns early.
    if (other == i.a()) return this;
    if (other.e()) {
      a(other.h());
    }
    if (other.i()) {
      a(other.k());
    }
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
    return i.B_();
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

  public j b() {
    return j().a(this.a);
  }

  @Override
  public db n() {
    return e();
  }

  /**
   * Throws when either required flag is unset; an already-built builder skips the check and fails
   * in h().
   */
  public i e() {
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
   * Takes the message without checks and nulls the reference, so the builder can't be reused.
   */
  public i h() {
    if (this.a == null)
      throw new IllegalStateException("build() has already been called on this Builder.");
    i returnMe = this.a;
    this.a = null;
    return returnMe;
  }

  public j a(db other) {
    if ((other instanceof i)) {
      return a((i) other);
    }
    super.b(other);
    return this;
  }

  public j a(com.google.d.j input, cd extensionRegistry) {
    dn unknownFields = dl.a(y_());

    while (true) {
      int tag = input.a();
      // Tags: 8 is field 1 varint, 16 is field 2 varint, and 0 or a tag the inherited handler
      // declines ends parsing.
      switch (tag) {
        default:
          if (a(input, unknownFields, extensionRegistry, tag)) {
            continue;
          }
        case 0:
          b(unknownFields.a());
          return this;
        case 8:
          int rawValue = input.n();
          k value = k.a(rawValue);
          // A number k.a(int) doesn't map, such as 7, is kept as an unknown varint under field 1
          // and leaves field 1 unset.
          if (value == null) {
            unknownFields.a(1, rawValue);

            continue;
          }
          a(value);

          break;
        case 16:
          // Goes through a(int), so field 2 becomes present whatever number is read.
          a(input.m());
        }
      }
  }
}
