// Stands in for protobuf-java 2.x's Internal.EnumLiteMap (protocol-buffers runtime; the generated enums under com/google call nothing on it).
package com.google.d;

public interface cz<T> {
}
