/*
 * Shared between the service and its clients: the service writes the port once, and clients read
 * it and add or remove handlers.
 */
package com.telleto.vivid.android.httpserver;

import android.os.Binder;

import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;

/**
 * The binder of HttpServerServiceImpl: the port its HTTP server listens on, and the handlers it hands
 * requests to by URL pattern ("/content/*" takes every path under /content/).
 */
public class ServerControl extends Binder {

	final UriHttpRequestHandlerMapper handlers = new UriHttpRequestHandlerMapper();
	/**
	 * Stays -1 until the service's server has started and reported its port.
	 */
	int boundPort = -1;

	/**
	 * -1 when the server does not run, which is when there is no Wi-Fi address to listen on.
	 */
	public int getBoundPort() {
		return boundPort;
	}

	public void registerHandler(String pattern, HttpRequestHandler handler) {
		// Registering a pattern again replaces the handler held for it.
		handlers.register(pattern, handler);
	}

	public void unregisterHandler(String pattern) {
		handlers.unregister(pattern);
	}
}
