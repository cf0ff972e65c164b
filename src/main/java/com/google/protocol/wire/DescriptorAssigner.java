/*
 * Runs as the callback that receives the root descriptor: it stores the root in
 * ProtocolDescriptors, then takes each message descriptor from the root's d() list by position and
 * pairs it with a field-name array and its message and builder classes to form the matching cn
 * table. The only nested lookup is the encoding descriptor, which is read from the capabilities
 * descriptor's g() list. Every step writes a static field of ProtocolDescriptors, and later steps
 * read fields that earlier steps set.
 */
package com.google.protocol.wire;

import com.google.d.bs;
import com.google.d.bt;
import com.google.d.ca;
import com.google.d.cn;

// Fills in the message descriptors and accessor tables once the file descriptor is built.
class DescriptorAssigner
	implements bt
{

	@Override
	public ca a(
			bs root)
	{
		// Must come first: every later getFileDescriptor() call returns this field, so before this
		// assignment it returns null and the d() call would throw NullPointerException.
		ProtocolDescriptors.descriptor = root;
		ProtocolDescriptors.envelopeDescriptor = ProtocolDescriptors
				.getFileDescriptor().d()
				.get(0);
		ProtocolDescriptors.envelopeAccessors = new cn(
				ProtocolDescriptors.envelopeDescriptor,
				new String[] {
						"ProtocolVersion",
						"Status",
						"Type",
						"Payload" },
				Envelope.class,
				EnvelopeBuilder.class);
		ProtocolDescriptors.serviceDescriptor = ProtocolDescriptors
				.getFileDescriptor().d()
				.get(1);
		ProtocolDescriptors.serviceAccessors = new cn(
				ProtocolDescriptors.serviceDescriptor,
				new String[] {
						"ServiceName",
						"ClientName" },
				ServiceInfo.class,
				ServiceInfoBuilder.class);
		ProtocolDescriptors.serverDescriptor = ProtocolDescriptors
				.getFileDescriptor().d()
				.get(2);
		ProtocolDescriptors.serverAccessors = new cn(
				ProtocolDescriptors.serverDescriptor,
				new String[] { "ServerName" },
				ServerInfo.class,
				ServerInfoBuilder.class);
		ProtocolDescriptors.capabilitiesDescriptor = ProtocolDescriptors
				.getFileDescriptor().d()
				.get(3);
		ProtocolDescriptors.capabilitiesAccessors = new cn(
				ProtocolDescriptors.capabilitiesDescriptor,
				new String[] {
						"InputEncodings",
						"OutputEncodings",
						"PreferredRole" },
				Layout.class,
				LayoutBuilder.class);
		// Depends on capabilitiesDescriptor having been set by the step above; it takes index 0 of
		// that descriptor's g() list, not an entry of the root list.
		ProtocolDescriptors.encodingDescriptor = ProtocolDescriptors
				.capabilitiesDescriptor.g()
				.get(0);
		ProtocolDescriptors.encodingAccessors = new cn(
				ProtocolDescriptors.encodingDescriptor,
				new String[] { "Type",
						"SymbolLength" },
				Segment.class,
				SegmentBuilder.class);
		ProtocolDescriptors.roleDescriptor = ProtocolDescriptors
				.getFileDescriptor().d()
				.get(4);
		ProtocolDescriptors.roleAccessors = new cn(
				ProtocolDescriptors.roleDescriptor,
				new String[] {
						"Encoding",
						"ClientRole" },
				Configuration.class,
				ConfigurationBuilder.class);
		ProtocolDescriptors.emptyDescriptor = ProtocolDescriptors
				.getFileDescriptor().d()
				.get(5);
		ProtocolDescriptors.emptyAccessors = new cn(
				ProtocolDescriptors.emptyDescriptor,
				new String[0],
				EmptyMessage.class,
				EmptyMessageBuilder.class);
		// Entries 6 and 7 both use the single name Secret but pair with different classes,
		// SecretRequest and SecretMessage.
		ProtocolDescriptors.secretRequestDescriptor = ProtocolDescriptors
				.getFileDescriptor().d()
				.get(6);
		ProtocolDescriptors.secretRequestAccessors = new cn(
				ProtocolDescriptors.secretRequestDescriptor,
				new String[] { "Secret" },
				SecretRequest.class,
				SecretRequestBuilder.class);
		ProtocolDescriptors.secretMessageDescriptor = ProtocolDescriptors
				.getFileDescriptor().d()
				.get(7);
		ProtocolDescriptors.secretMessageAccessors = new cn(
				ProtocolDescriptors.secretMessageDescriptor,
				new String[] { "Secret" },
				SecretMessage.class,
				SecretMessageBuilder.class);
		return null;
	}
}
