/*
 * Message type with two repeated lists of i (fields 1 and 2) and an optional m enum (field 3).
 * Both lists start as the shared empty list, and the builder h swaps in an ArrayList only when it
 * adds to one. h.h() wraps any list it created as unmodifiable before handing the message out. f()
 * requires only that every listed i is complete, so field 3 and empty lists never block it.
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
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class g extends ch {

  private static final g a;
  // repeated fields 1 and 2
  List<i> b;
  List<i> c;

  // field 3: optional enum value
  boolean d;
  m e;
  private int f;

  g() {
    // Both lists begin as Collections.emptyList(); h detects this with isEmpty() before swapping
    // in a mutable list.
    this.b =
        Collections.emptyList();
    this.c =
        Collections.emptyList();

    this.e = m.ROLE_TYPE_UNKNOWN;

    this.f = -1;
  }

  public static g a() {
    return a;
  }

  public static g a(com.google.d.g data) throws da {
    return ((h)l().b(data)).o();
  }

  public static h a(g prototype) {
    return l().a(prototype);
  }

  public static h l() {
    return h.j();
  }

  public static final bi A_() {
    return a_2.g;
  }

  @Override
  public void a(com.google.d.k output) throws IOException {
    // Each element is written as its own field-1 record, so a list of three produces three tagged
    // entries, followed by field 2's entries, then field 3.
    Iterator localIterator = e().iterator();
    while (localIterator.hasNext()) {
      i element = (i)localIterator.next();
      output.b(1, element);
    }
    localIterator = h().iterator();
    while (localIterator.hasNext()) {
      i element = (i)localIterator.next();
      output.b(2, element);
    }
    if (i()) {
      output.d(3, k().a());
    }
    d().a(output);
  }

  @Override
  public final boolean f() {
    // A single incomplete element in either list makes the whole message incomplete; field 3 plays
    // no part.
    Iterator localIterator = e().iterator();
    while (localIterator.hasNext()) {
      i element = (i)localIterator.next();
      if (!element.f()) {
        return false;
      }
    }
    localIterator = h().iterator();
    while (localIterator.hasNext()) {
      i element = (i)localIterator.next();
      if (!element.f()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int g() {
    // Cached after the first call, with -1 as the not-yet-computed marker.
    int size = this.f;
    if (size != -1) {
      return size;
    }

    size = 0;
    // List sizes add up per element, each including its own tag; a list of two adds two e(1,
    // element) terms.
    for (Iterator localIterator = e().iterator(); localIterator.hasNext(); ) {
      i element = (i)localIterator.next();
      size += com.google.d.k.e(1, element);
    }
    for (Iterator localIterator = h().iterator(); localIterator.hasNext(); ) {
      i element = (i)localIterator.next();
      size += com.google.d.k.e(2, element);
    }
    if (i()) {
      size += com.google.d.k.h(3, k().a());
    }
    size += d().g();
    this.f = size;
    return size;
  }

  public List<i> e() {
    return this.b;
  }

  public List<i> h() {
    return this.c;
  }

  public boolean i() {
    return this.d;
  }

  public m k() {
    return this.e;
  }

  @Override
  public de j() {
    return n();
  }

  public h n() {
    return a(this);
  }

  @Override
  public dc o() {
    return m();
  }

  public h m() {
    return l();
  }

  @Override
  public db p() {
    return b();
  }

  public g b() {
    return a;
  }

  @Override
  protected cn w_() {
    return a_2.h;
  }

  static {
    a = new g();
    a_2.a();
    a_2.b();
  }
}
