// Stands in for protobuf-java 2.x's Descriptors.FileDescriptor.InternalDescriptorAssigner (protocol-buffers runtime, as the generated code under
// com/google calls it).
package com.google.d;

public interface bt {
  /** assignDescriptors */
  ca a(bs root);
}
