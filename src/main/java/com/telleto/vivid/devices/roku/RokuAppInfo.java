/*
 * Holds one installed app's id, name and version, parsed from a query/apps listing.
 */
package com.telleto.vivid.devices.roku;

class RokuAppInfo
{
	final RokuTransport transport;

	String id;

	String name;

	String version;

	RokuAppInfo(RokuTransport transport)
	{
		this.transport = transport;
	}
}
