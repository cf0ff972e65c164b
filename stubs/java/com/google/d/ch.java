// Stands in for protobuf-java 2.x's GeneratedMessage (protocol-buffers runtime, as the generated code under com/google calls it).
package com.google.d;

import com.google.protobuf.UnknownFieldSet;

public abstract class ch implements db {
  dl unknownFields = new dl(UnknownFieldSet.getDefaultInstance());

  /** internalGetFieldAccessorTable */
  protected abstract cn w_();

  /** getUnknownFields */
  public dl d() {
    return unknownFields;
  }
}
