// Stands in for protobuf-java 2.x's AbstractMessage.Builder (protocol-buffers runtime, as the generated code under com/google calls it).
package com.google.d;

public abstract class c extends e implements dc {
  /** clone */
  public abstract c m();

  /** mergeFrom(CodedInputStream, ExtensionRegistryLite) */
  public abstract c d(j input, cd extensionRegistry);

  /** mergeFrom(Message): the generated builders hand on only messages of another type, which cannot be merged. */
  public c b(db other) {
    throw new IllegalArgumentException("mergeFrom(Message) can only merge messages of the same type.");
  }

  /** newUninitializedMessageException */
  protected static UninitializedMessageException d(db message) {
    return new UninitializedMessageException();
  }
}
