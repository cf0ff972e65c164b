// Stands in for protobuf-java 2.x's ExtensionRegistryLite (protocol-buffers runtime; the generated code under com/google only passes it on).
package com.google.d;

public class cd {
}
