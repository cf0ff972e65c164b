// Stands in for protobuf-java 2.x's MessageLite.Builder (protocol-buffers runtime, as the generated code under com/google calls it).
package com.google.d;

public interface de {
  /** build */
  dd g();

  /** mergeFrom(CodedInputStream, ExtensionRegistryLite) */
  de c(j input, cd extensionRegistry);

  /** isInitialized */
  boolean d();
}
