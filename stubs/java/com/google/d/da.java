// Stands in for protobuf-java 2.x's InvalidProtocolBufferException (protocol-buffers runtime).
package com.google.d;

import java.io.IOException;

public class da extends IOException {
  public da(String description) {
    super(description);
  }
}
