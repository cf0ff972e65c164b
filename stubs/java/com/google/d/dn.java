// Stands in for protobuf-java 2.x's UnknownFieldSet.Builder (protocol-buffers runtime, as the generated code under com/google calls it): hands on
// to protobuf-java's UnknownFieldSet.Builder.
package com.google.d;

import com.google.protobuf.UnknownFieldSet;

public final class dn {
  final UnknownFieldSet.Builder builder;

  dn(UnknownFieldSet.Builder builder) {
    this.builder = builder;
  }

  /** build */
  public dl a() {
    return new dl(builder.build());
  }

  /** mergeVarintField */
  public dn a(int number, int value) {
    builder.mergeVarintField(number, value);
    return this;
  }
}
