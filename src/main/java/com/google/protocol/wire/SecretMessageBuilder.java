/*
 * Builder that owns one SecretMessage in result and writes into it directly through setSecret,
 * mergeSecret and mergeFromStream, then hands that same object out once through
 * buildPartialChecked, leaving result null. Instances come only from create(), since the
 * constructor is private; the one- and two-letter overrides forward to build, copy, mergeUntyped
 * or mergeFromStream.
 */
package com.google.protocol.wire;

import com.google.d.bi;
import com.google.d.ch;
import com.google.d.cj;
import com.google.d.db;
import com.google.d.dc;
import com.google.d.dd;
import com.google.d.de;

public final class SecretMessageBuilder
    extends com.google.d.cj {
  // Construct using com.google.protocol.wire.SecretMessage.newBuilder()
  private SecretMessageBuilder() {}

  private SecretMessage result;

  protected SecretMessage getMessage() {
    return result;
  }

  @Override
  public dd g() {
    return build();
  }

  @Override
  public com.google.d.e f() {
    return copy();
  }

  @Override
  public com.google.d.c m() {
    return copy();
  }

  public SecretMessage build() {
    // When result is already null the check is skipped and buildPartialChecked reports the reuse
    // as IllegalStateException; otherwise a missing Secret throws d(result).
    if (result != null && !d()) {
      throw d(result);
    }
    return buildPartialChecked();
  }

  final SecretMessage buildChecked()
      throws com.google.d.da {
    // Used by parseFrom; when Secret is unset it throws d(result).a(), the declared checked
    // exception.
    if (!d()) {
      throw
        d(result).a();
    }
    return buildPartialChecked();
  }

  public SecretMessage buildPartialChecked() {
    if (result == null) {
      throw new IllegalStateException(
        "build() has already been called on this Builder.");
    }
    SecretMessage returnMe = result;
    // Clearing result makes the builder single-use: a second build reaches the
    // IllegalStateException above, and setSecret or d() would dereference null.
    result = null;
    return returnMe;
  }

  @Override
  public dc c(db other) {
    return mergeUntyped(other);
  }

  public SecretMessageBuilder mergeUntyped(db other) {
    // A SecretMessage takes the typed merge; any other message goes to the superclass b.
    if (other instanceof SecretMessage) {
      return mergeSecret((SecretMessage)other);
    } else {
      super.b(other);
      return this;
    }
  }

  public SecretMessageBuilder copy() {
    return
      create().mergeSecret(result);
  }

  @Override
  public Object clone() {
    return copy();
  }

  @Override
  public boolean d() {
    return result.f();
  }

  @Override
  public com.google.d.c b(
      db other) {
    return mergeUntyped(other);
  }

  @Override
  public com.google.d.e b(
      com.google.d.j input,
      com.google.d.cd extensionRegistry) {
    return mergeFromStream(input, extensionRegistry);
  }

  @Override
  public de c(
      com.google.d.j input,
      com.google.d.cd extensionRegistry) {
    return mergeFromStream(input, extensionRegistry);
  }

  @Override
  public com.google.d.c d(
      com.google.d.j input,
      com.google.d.cd extensionRegistry) {
    return mergeFromStream(input, extensionRegistry);
  }

  public SecretMessageBuilder mergeFromStream(
      com.google.d.j input,
      com.google.d.cd extensionRegistry) {
    com.google.d.dn unknownFields =
      com.google.d.dl.a(y_());
    while (true) {
      int tag = input.a();
      // Tag 0 ends the input; tag 10 is field 1 with wire type 2 (length-delimited), computed as
      // (1 << 3) | 2. Any other tag goes to a(...), and a false return stops reading.
      switch (tag) {
        case 0:
          b(unknownFields.a());
          return this;
        default: {
          if (!a(input, unknownFields,
                                     extensionRegistry, tag)) {
            b(unknownFields.a());
            return this;
          }
          break;
        }
        case 10: {
          setSecret(input.l());
          break;
        }
      }
    }
  }


  public SecretMessageBuilder setSecret(com.google.d.g value) {
    if (value == null) {
      throw new NullPointerException();
    }
    result.hasSecret = true;
    result.secret_ = value;
    return this;
  }
  public SecretMessageBuilder mergeSecret(SecretMessage other) {
    // The shared default instance is skipped by identity; otherwise Secret is copied only when it
    // is set, so an existing value in result is kept.
    if (other != SecretMessage.getDefaultInstance()) {
      if (other.hasSecret()) {
        setSecret(other.getSecret());
      }
      c(other.d());
    }
    return this;
  }

  @Override
  public bi c() {
    return SecretMessage.getDescriptor();
  }

  @Override
  public cj l() {
    return copy();
  }

  @Override
  protected ch k() {
    return getMessage();
  }

  static SecretMessageBuilder create() {
    SecretMessageBuilder builder = new SecretMessageBuilder();
    builder.result = new SecretMessage();
    return builder;
  }

  @Override
  public db n() {
    return build();
  }

}
