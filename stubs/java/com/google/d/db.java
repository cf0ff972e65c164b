// Stands in for protobuf-java 2.x's Message (protocol-buffers runtime, as the generated code under com/google calls it).
package com.google.d;

public interface db extends dd {
  /** newBuilderForType */
  dc o();

  /** getDefaultInstanceForType */
  db p();
}
