// Stands in for protobuf-java 2.x's Message.Builder (protocol-buffers runtime, as the generated code under com/google calls it).
package com.google.d;

public interface dc extends de {
  /** build */
  db n();

  /** mergeFrom(Message) */
  dc c(db other);

  /** getDescriptorForType */
  bi c();
}
