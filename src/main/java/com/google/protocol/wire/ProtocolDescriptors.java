/*
 * Holds, as static fields, the root descriptor and a descriptor plus cn table for each message
 * type; every one of these fields is written only by DescriptorAssigner.a and is null until that
 * method has run.
 */
package com.google.protocol.wire;

public final class ProtocolDescriptors {

  static com.google.d.cn
    envelopeAccessors;
  static com.google.d.bi
    serviceDescriptor;
  static com.google.d.cn
    serviceAccessors;
  static com.google.d.bi
    serverDescriptor;
  static com.google.d.cn
    serverAccessors;
  static com.google.d.bi
    capabilitiesDescriptor;
  static com.google.d.cn
    capabilitiesAccessors;
  static com.google.d.bi
    encodingDescriptor;
  static com.google.d.cn
    encodingAccessors;
  static com.google.d.bi
    roleDescriptor;
  static com.google.d.cn
    roleAccessors;
  static com.google.d.bi
    emptyDescriptor;
  static com.google.d.cn
    emptyAccessors;
  static com.google.d.bi
    secretRequestDescriptor;
  static com.google.d.cn
    secretRequestAccessors;
  static com.google.d.bi
    secretMessageDescriptor;
  static com.google.d.cn
    secretMessageAccessors;
  static com.google.d.bi
    envelopeDescriptor;

  public static com.google.d.bs getFileDescriptor(
      ) {
    // Returns the field as stored; it is null unless DescriptorAssigner.a has set it.
    return descriptor;
  }
  static  com.google.d.bs
      descriptor;
  // Builds the file descriptor; the assigner then fills in the message descriptors and accessor tables.
  static {
    String[] descriptorData = {
      "",
      "",
      "",
      "",
    };
    DescriptorAssigner assigner = new DescriptorAssigner();
    com.google.d.bs.a(descriptorData,
      new com.google.d.bs[] {
      }, assigner);
  }

  /**
   * The empty body is enough: calling any static method of this class makes the JVM run its static
   * initializer first, and only once.
   */
  public static void initialize() {
  }
}
