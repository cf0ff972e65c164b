// Stands in for protobuf-java 2.x's AbstractMessageLite.Builder (protocol-buffers runtime, as the generated code under com/google calls it):
// parsing from bytes, handed on to protobuf-java's CodedInputStream.
package com.google.d;

import java.io.IOException;
import java.io.UncheckedIOException;

public abstract class e implements de {
  /** clone */
  public abstract e f();

  /** mergeFrom(CodedInputStream, ExtensionRegistryLite) */
  public abstract e b(j input, cd extensionRegistry);

  /** mergeFrom(ByteString); no extensions are registered. */
  public e b(g data) throws da {
    try {
      com.google.protobuf.CodedInputStream input = data.bytes.newCodedInput();
      b(new j(input), null);
      input.checkLastTagWas(0);
      return this;
    } catch (UncheckedIOException ex) {
      throw new da(ex.getCause().getMessage());
    } catch (IOException ex) {
      throw new da(ex.getMessage());
    }
  }
}
