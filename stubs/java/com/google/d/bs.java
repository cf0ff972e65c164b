// Stands in for protobuf-java 2.x's Descriptors.FileDescriptor (protocol-buffers runtime, as the generated code under com/google calls it): a
// holder of a descriptor file's message types.
package com.google.d;

import java.util.ArrayList;
import java.util.List;

public final class bs {
  private final List<bi> messageTypes = new ArrayList<bi>();

  /** getMessageTypes */
  public List<bi> d() {
    return messageTypes;
  }

  /**
   * internalBuildGeneratedFileFrom. The descriptor data is not read here, so the file descriptor handed to the assigner
   * lists no message types.
   */
  public static void a(String[] descriptorData, bs[] dependencies, bt descriptorAssigner) {
    descriptorAssigner.a(new bs());
  }
}
