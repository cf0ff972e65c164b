// Stands in for protobuf-java 2.x's UninitializedMessageException (protocol-buffers runtime; the generated code under com/google never names it):
// thrown when a message is built without all of its required fields.
package com.google.d;

public class UninitializedMessageException extends RuntimeException {
  UninitializedMessageException() {
    super("Message missing required fields.");
  }

  /** asInvalidProtocolBufferException */
  public da a() {
    return new da(getMessage());
  }
}
