/*
 * Builder for c. p() wraps a fresh c, and the setters and merges write that c's fields and flags
 * directly. h() then hands out the same object and nulls the reference, so one builder yields one
 * message. e() puts a required-field check before h(), while b() copies by merging into a new
 * builder. a(input, registry) reads tagged fields until tag 0.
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

public final class d extends cj {
  private c a;

  private d() {}

  static d p() {
    d builder = new d();
    builder.a = new c();
    return builder;
  }

  protected c a() {
    return this.a;
  }

  /**
   * Used by c.a(data): returns the message only when d() reports every required field set, and
   * otherwise throws instead of handing out a partial message.
   */
  final c q() throws da {
    if (d()) return h();
    throw d(this.a).a();
  }

  public d a(i value) {
    if (value == null) throw new NullPointerException();
    this.a.b = true;
    this.a.c = value;
    return this;
  }

  public d a(m value) {
    if (value == null) throw new NullPointerException();
    this.a.d_3 = true;
    this.a.e = value;
    return this;
  }

  /**
   * Copies only fields flagged present in other. Field 1 goes through b(i), so an existing nested
   * value is merged rather than replaced; field 2 simply overwrites.
   */
  public d a(c other) {
    if (other == c.a()) return this;
    if (other.e()) {
      b(other.h());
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
    return c.v_();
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

  /**
   * Copy made by merging the current message into a new builder from p().
   */
  public d b() {
    return p().a(this.a);
  }

  @Override
  public db n() {
    return e();
  }

  /**
   * Checks required fields before taking the message; if this.a is already null the check is
   * skipped, so h() raises the IllegalStateException.
   */
  public c e() {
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
   * Takes the message without a required-field check; afterwards setters and d() fail on the null
   * reference.
   */
  public c h() {
    if (this.a == null)
      throw new IllegalStateException("build() has already been called on this Builder.");
    c returnMe = this.a;
    this.a = null;
    return returnMe;
  }

  public d a(db other) {
    if ((other instanceof c)) {
      return a((c) other);
    }
    super.b(other);
    return this;
  }

  public d a(com.google.d.j input, cd extensionRegistry) {
    dn unknownFields = dl.a(y_());

    while (true) {
      int tag = input.a();
      // A tag is the field number times 8 plus the wire type: 10 is field 1 length-delimited, 16
      // is field 2 varint, and 0 ends the input.
      switch (tag) {
        default:
          // If the inherited handler declines the tag, control falls through to case 0 and parsing
          // stops with what has been read.
          if (a(input, unknownFields, extensionRegistry, tag)) {
            continue;
          }

        case 0:
          b(unknownFields.a());
          return this;
        case 10:
          j subBuilder = i.l();
          // A second field-1 entry is merged into the nested value already present instead of
          // replacing it.
          if (i()) {
            subBuilder.a(j());
          }
          input.a(subBuilder, extensionRegistry);
          // The nested message is taken without its own required-field check; c.f() applies that
          // check when the outer message is built.
          a(subBuilder.h());
          break;
        case 16:
          int rawValue = input.n();
          m value = m.a(rawValue);
          // Numbers m.a(int) doesn't map are kept as an unknown varint under field 2, and the
          // field-2 flag stays as it was.
          if (value == null) {
            unknownFields.a(2, rawValue);

            continue;
          }
          a(value);

          break;
      }
    }
  }

  public d b(i value) {
    // Merges only when a non-default nested value is already present; otherwise value is stored as
    // given. Either way field 1 becomes present.
    if ((this.a.e()) && (this.a.c != i.a())) {
      this.a.c = i.a(this.a.c).a(value).h();
    } else {
      this.a.c = value;
    }
    this.a.b = true;
    return this;
  }

  public boolean i() {
    return this.a.e();
  }

  public i j() {
    return this.a.h();
  }
}
