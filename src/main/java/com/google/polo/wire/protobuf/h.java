/*
 * Builder for g. Adding to a list or merging a g copies elements into this builder's message,
 * swapping an empty list for a fresh ArrayList first. h() wraps any list other than
 * Collections.EMPTY_LIST as unmodifiable, hands the message out and nulls its reference. The
 * parser reads each field-1 and field-2 entry into its own nested i, in input order, and field 3
 * as an m number.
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

import java.util.ArrayList;
import java.util.Collections;

public final class h extends cj {
  private g a;

  private h() {}

  static h j() {
    h builder = new h();
    builder.a = new g();
    return builder;
  }

  protected g a() {
    return this.a;
  }

  final g o() throws da {
    if (d()) return h();
    throw d(this.a).a();
  }

  public h a(m value) {
    if (value == null) throw new NullPointerException();
    this.a.d = true;
    this.a.e = value;
    return this;
  }

  public h a(g other) {
    if (other == g.a()) return this;
    // Lists are appended, not replaced: merging a g with two field-1 entries into a builder
    // already holding one leaves three.
    if (!other.b.isEmpty()) {
      // An empty list may be the shared immutable empty list, so an ArrayList must replace it
      // before addAll.
      if (this.a.b.isEmpty()) {
        this.a.b = new ArrayList();
      }
      this.a.b.addAll(other.b);
    }
    if (!other.c.isEmpty()) {
      if (this.a.c.isEmpty()) {
        this.a.c = new ArrayList();
      }
      this.a.c.addAll(other.c);
    }
    // Field 3 is copied only when other flags it present, overwriting any value here.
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
    return g.A_();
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

  public h b() {
    return j().a(this.a);
  }

  @Override
  public db n() {
    return e();
  }

  /**
   * Required-field check first; an already-built builder skips it and fails in h().
   */
  public g e() {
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
   * After this call the builder is spent; setters and d() fail on the null reference.
   */
  public g h() {
    if (this.a == null)
      throw new IllegalStateException("build() has already been called on this Builder.");
    // The shared empty list is left alone; lists the builder created are wrapped so the built
    // message's getters expose unmodifiable views.
    if (this.a.b != Collections.EMPTY_LIST) {
      this.a.b = Collections.unmodifiableList(this.a.b);
    }
    if (this.a.c != Collections.EMPTY_LIST) {
      this.a.c = Collections.unmodifiableList(this.a.c);
    }
    g returnMe = this.a;
    this.a = null;
    return returnMe;
  }

  public h a(db other) {
    if ((other instanceof g)) {
      return a((g) other);
    }
    super.b(other);
    return this;
  }

  public h a(com.google.d.j input, cd extensionRegistry) {
    dn unknownFields = dl.a(y_());

    while (true) {
      // Tags: 10 is field 1 length-delimited, 18 is field 2 length-delimited, 24 is field 3
      // varint, and 0 ends the input.
      int tag = input.a();
      switch (tag) {
        default:
          if (a(input, unknownFields, extensionRegistry, tag)) {
            continue;
          }
        case 0:
          b(unknownFields.a());
          return this;
        case 10:
          // Each entry gets a fresh builder and is appended; its required fields are checked later
          // through g.f().
          j subBuilder = i.l();
          input.a(subBuilder, extensionRegistry);
          a(subBuilder.h());
          break;
        case 18:
          subBuilder = i.l();
          input.a(subBuilder, extensionRegistry);
          b(subBuilder.h());
          break;
        case 24:
          int rawValue = input.n();
          m value = m.a(rawValue);
          // An unmapped number is kept as an unknown varint under field 3, and field 3's flag
          // stays unchanged.
          if (value == null) {
            unknownFields.a(3, rawValue);

            continue;
          }
          a(value);
        }
      }
  }

  public h a(i value) {
    if (value == null) throw new NullPointerException();
    // The first add replaces the shared empty list with an ArrayList; later adds reuse that list.
    if (this.a.b.isEmpty()) {
      this.a.b = new ArrayList();
    }
    this.a.b.add(value);
    return this;
  }

  public h b(i value) {
    if (value == null) throw new NullPointerException();
    // Same swap-then-append rule as field 1, applied to the field-2 list.
    if (this.a.c.isEmpty()) {
      this.a.c = new ArrayList();
    }
    this.a.c.add(value);
    return this;
  }
}
