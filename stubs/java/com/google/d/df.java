// Stands in for protobuf-java 2.x's ProtocolMessageEnum (protocol-buffers runtime, as the generated enums under com/google call it).
package com.google.d;

public interface df {
  /** getNumber */
  int a();
}
