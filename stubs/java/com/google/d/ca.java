// Stands in for protobuf-java 2.x's ExtensionRegistry (protocol-buffers runtime; the generated code under com/google only returns it).
package com.google.d;

public final class ca extends cd {
}
