// Stands in for protobuf-java 2.x's CodedOutputStream (protocol-buffers runtime, as the generated code under com/google calls it): hands on to
// protobuf-java's CodedOutputStream.
package com.google.d;

import java.io.IOException;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

/**
 * Writes and sizes protobuf fields through protobuf-java's CodedOutputStream; a nested message
 * goes out as its tag, a varint length from g(), then the body that a(this) writes.
 */
public final class k {
  final CodedOutputStream output;

  k(CodedOutputStream output) {
    this.output = output;
  }

  /** writeMessage */
  public void b(int fieldNumber, dd value) throws IOException {
    output.writeTag(fieldNumber, WireFormat.WIRETYPE_LENGTH_DELIMITED);
    output.writeRawVarint32(value.g());
    value.a(this);
  }

  /** writeEnum */
  public void d(int fieldNumber, int value) throws IOException {
    output.writeEnum(fieldNumber, value);
  }

  /** writeUInt32 */
  public void c(int fieldNumber, int value) throws IOException {
    output.writeUInt32(fieldNumber, value);
  }

  /** writeBytes */
  public void a(int fieldNumber, g value) throws IOException {
    output.writeBytes(fieldNumber, value.bytes);
  }

  /** computeMessageSize */
  public static int e(int fieldNumber, dd value) {
    int size = value.g();
    return CodedOutputStream.computeTagSize(fieldNumber) + CodedOutputStream.computeRawVarint32Size(size) + size;
  }

  /** computeEnumSize */
  public static int h(int fieldNumber, int value) {
    return CodedOutputStream.computeEnumSize(fieldNumber, value);
  }

  /** computeUInt32Size */
  public static int g(int fieldNumber, int value) {
    return CodedOutputStream.computeUInt32Size(fieldNumber, value);
  }

  /** computeBytesSize */
  public static int c(int fieldNumber, g value) {
    return CodedOutputStream.computeBytesSize(fieldNumber, value.bytes);
  }
}
