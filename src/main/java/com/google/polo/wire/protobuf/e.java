/*
 * Message type with no declared fields. Its content is only what d() holds, and that is all it
 * writes and all g() counts. f() always returns true, so it is complete even when empty. f is its
 * builder, and the static a is the shared empty instance that f.a(e) skips.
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

public final class e extends ch {

  private static final e a;
  /**
   * -1 means not yet computed; an empty message caches 0, which stays distinct from -1.
   */
  private int b;

  e() {
    this.b = -1;
  }

  public static e a() {
    return a;
  }

  /**
   * Parses through a fresh builder; o() always succeeds here because e has no required fields.
   */
  public static e a(com.google.d.g data) throws da {
    return
        ((f) e().b(data)).o();
  }

  public static f a(
      e prototype) {
    return
        e().a(prototype);
  }

  public static f e() {
    return f.j();
  }

  public static final bi z_() {
    return
        a_2.m;
  }

  @Override
  public void a(com.google.d.k output) throws IOException {
    d().a(output);
  }

  @Override
  public final boolean f() {
    return true;
  }

  @Override
  public int g() {
    int size = this.b;
    if (size != -1) {
      return size;
    }

    size = 0;
    size += d().g();
    this.b = size;
    return size;
  }

  @Override
  public de j() {
    return i();
  }

  public f i() {
    return a(this);
  }

  @Override
  public dc o() {
    return h();
  }

  public f h() {
    return e();
  }

  @Override
  public db p() {
    return b();
  }

  public e b() {
    return a;
  }

  @Override
  protected cn w_() {
    return a_2.n;
  }

  static {
    a = new e();
    a_2.a();
    a_2.b();
  }
}
