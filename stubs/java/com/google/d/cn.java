// Stands in for protobuf-java 2.x's GeneratedMessage.FieldAccessorTable (protocol-buffers runtime, as the generated code under com/google calls
// it): a holder of a message's descriptor, field names and classes; nothing here reads fields through it.
package com.google.d;

public final class cn {
  final bi descriptor;
  final String[] camelCaseNames;
  final Class<?> messageClass;
  final Class<?> builderClass;

  public cn(bi descriptor, String[] camelCaseNames, Class<?> messageClass, Class<?> builderClass) {
    this.descriptor = descriptor;
    this.camelCaseNames = camelCaseNames;
    this.messageClass = messageClass;
    this.builderClass = builderClass;
  }
}
