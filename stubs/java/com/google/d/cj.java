// Stands in for protobuf-java 2.x's GeneratedMessage.Builder (protocol-buffers runtime, as the generated code under com/google calls it): the
// builder works on a result message (k()) that holds the unknown fields.
package com.google.d;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.google.protobuf.UnknownFieldSet;

public abstract class cj extends c {
  /** clone */
  public abstract cj l();

  /** internalGetResult */
  protected abstract ch k();

  /** getUnknownFields */
  public dl y_() {
    return k().unknownFields;
  }

  /** setUnknownFields */
  public cj b(dl unknownFields) {
    k().unknownFields = unknownFields;
    return this;
  }

  /** mergeUnknownFields */
  public cj c(dl unknownFields) {
    return b(new dl(UnknownFieldSet.newBuilder(y_().set).mergeFrom(unknownFields.set).build()));
  }

  /** parseUnknownField: false for an end-group tag, which ends the message. */
  protected boolean a(j input, dn unknownFields, cd extensionRegistry, int tag) {
    try {
      return unknownFields.builder.mergeFieldFrom(tag, input.input);
    } catch (IOException ex) {
      // A read error leaves as UncheckedIOException here, while the library's parseUnknownField
      // throws the IOException itself.
      throw new UncheckedIOException(ex);
    }
  }
}
