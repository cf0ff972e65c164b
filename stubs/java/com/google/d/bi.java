// Stands in for protobuf-java 2.x's Descriptors.Descriptor (protocol-buffers runtime, as the generated code under com/google calls it): a
// holder of a message type's nested types.
package com.google.d;

import java.util.ArrayList;
import java.util.List;

public final class bi {
  private final List<bi> nestedTypes = new ArrayList<bi>();

  /** getNestedTypes */
  public List<bi> g() {
    return nestedTypes;
  }
}
