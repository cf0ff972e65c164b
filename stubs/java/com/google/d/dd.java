// Stands in for protobuf-java 2.x's MessageLite (protocol-buffers runtime, as the generated code under com/google calls it).
package com.google.d;

import java.io.IOException;

public interface dd {
  /** writeTo */
  void a(k output) throws IOException;

  /** getSerializedSize */
  int g();

  /** isInitialized */
  boolean f();

  /** toBuilder */
  de j();
}
