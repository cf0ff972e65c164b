// Stands in for the builder of the configuration message of the pairing protocol's descriptor file; DescriptorAssigner names it only as a class literal.
package com.google.protocol.wire;

public final class ConfigurationBuilder {
}
