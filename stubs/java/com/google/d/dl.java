// Stands in for protobuf-java 2.x's UnknownFieldSet (protocol-buffers runtime, as the generated code under com/google calls it): hands on to
// protobuf-java's UnknownFieldSet.
package com.google.d;

import java.io.IOException;

import com.google.protobuf.UnknownFieldSet;

public final class dl {
  final UnknownFieldSet set;

  dl(UnknownFieldSet set) {
    this.set = set;
  }

  /** writeTo */
  public void a(k output) throws IOException {
    set.writeTo(output.output);
  }

  /** getSerializedSize */
  public int g() {
    return set.getSerializedSize();
  }

  /** newBuilder(UnknownFieldSet) */
  public static dn a(dl copyFrom) {
    return new dn(UnknownFieldSet.newBuilder(copyFrom.set));
  }
}
