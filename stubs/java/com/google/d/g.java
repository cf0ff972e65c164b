// Stands in for protobuf-java 2.x's ByteString (protocol-buffers runtime, as the generated code under com/google calls it): hands on to
// protobuf-java's ByteString.
package com.google.d;

import com.google.protobuf.ByteString;

public final class g {
  /** EMPTY */
  public static final g a = new g(ByteString.EMPTY);

  final ByteString bytes;

  g(ByteString bytes) {
    this.bytes = bytes;
  }
}
