/*
 * Message holding one required bytes field, Secret, whose state is written through
 * SecretMessageBuilder before the builder hands the object out. Serialization writes field 1 only
 * when it is set, then whatever d() writes, and the serialized size is computed once and cached.
 */
package com.google.protocol.wire;

import com.google.d.db;
import com.google.d.dc;
import com.google.d.de;

public final class SecretMessage extends com.google.d.ch {
  // Use SecretMessage.newBuilder() to construct.
  SecretMessage() {}
  private static final SecretMessage defaultInstance = new SecretMessage();
  public static SecretMessage getDefaultInstance() {
    return defaultInstance;
  }

  public SecretMessage getDefaultInstanceForType() {
    return defaultInstance;
  }

  public static final com.google.d.bi
      getDescriptor() {
    return ProtocolDescriptors.secretMessageDescriptor;
  }

  @Override
  protected com.google.d.cn
      w_() {
    return ProtocolDescriptors.secretMessageAccessors;
  }

  // required bytes Secret = 1;
  boolean hasSecret;
  /**
   * Starts at g.a with hasSecret false, so getSecret returns g.a until a value is set.
   */
  com.google.d.g secret_ = com.google.d.g.a;
  public boolean hasSecret() { return hasSecret; }
  public com.google.d.g getSecret() { return secret_; }

  /**
   * The builder's d() delegates here, so a false result is what makes build() and buildChecked()
   * throw.
   */
  @Override
  public final boolean f() {
    return hasSecret;
  }

  @Override
  public void a(com.google.d.k output)
                      throws java.io.IOException {
    if (hasSecret()) {
      output.a(1, getSecret());
    }
    d().a(output);
  }

  /**
   * -1 marks the size as not yet computed; any real size is 0 or more, so the value from the first
   * g() call is returned by all later calls.
   */
  private int memoizedSerializedSize = -1;
  @Override
  public int g() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (hasSecret()) {
      size += com.google.d.k
        .c(1, getSecret());
    }
    size += d().g();
    memoizedSerializedSize = size;
    return size;
  }

  public static SecretMessage parseFrom(
      com.google.d.g data)
      throws com.google.d.da {
    return ((SecretMessageBuilder) newBuilder().b(data)).buildChecked();
  }

  public static SecretMessageBuilder newBuilder() {
    return SecretMessageBuilder.create();
  }
  public SecretMessageBuilder newBuilderForType() { return newBuilder(); }
  public static SecretMessageBuilder newBuilder(SecretMessage prototype) {
    return newBuilder().mergeSecret(prototype);
  }
  public SecretMessageBuilder toBuilder() { return newBuilder(this); }

  @Override
  public de j() { return toBuilder(); }

  @Override
  public dc o() { return newBuilderForType(); }

  @Override
  public db p() { return getDefaultInstanceForType(); }


  static {
    // Calling these forces ProtocolDescriptors to initialize before SecretMessage finishes
    // initializing.
    ProtocolDescriptors.getFileDescriptor();
  }
  static {
    ProtocolDescriptors.initialize();
  }
}
