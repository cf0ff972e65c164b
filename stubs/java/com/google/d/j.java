// Stands in for protobuf-java 2.x's CodedInputStream (protocol-buffers runtime, as the generated code under com/google calls it): hands on to
// protobuf-java's CodedInputStream. The generated parsers declare no checked exception, so an IOException comes out as
// UncheckedIOException (e.b(g) turns it back into da).
package com.google.d;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.google.protobuf.CodedInputStream;

public final class j {
  final CodedInputStream input;

  j(CodedInputStream input) {
    this.input = input;
  }

  /** readTag */
  public int a() {
    try {
      return input.readTag();
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  /** readEnum */
  public int n() {
    try {
      return input.readEnum();
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  /** readUInt32 */
  public int m() {
    try {
      return input.readUInt32();
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  /** readBytes */
  public g l() {
    try {
      return new g(input.readBytes());
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  /** readMessage: a length-delimited nested message merged into the builder. */
  public void a(de builder, cd extensionRegistry) {
    try {
      int oldLimit = input.pushLimit(input.readRawVarint32());
      builder.c(this, extensionRegistry);
      input.checkLastTagWas(0);
      input.popLimit(oldLimit);
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }
}
