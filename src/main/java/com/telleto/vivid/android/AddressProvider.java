/*
 * Callers such as HttpServerServiceImpl treat a null address as meaning no address is available.
 */
package com.telleto.vivid.android;

import java.net.InetAddress;

/**
 * Gives the address of this phone that its servers listen on and put in their URLs.
 */
public interface AddressProvider {
	InetAddress getLocalAddress();
}
