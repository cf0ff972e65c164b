/*
 * Base type for the requests sent to a device: a subclass supplies the path and may override the
 * method, query and body, while headers gather in a map owned by the request.
 */
package com.telleto.vivid.devices.airplay;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to an AirPlay device: method (POST unless a subclass sets another), path, a query
 * appended as written (with its own "?"), a text body or a body stream, and extra headers.
 */
public abstract class Request {
	protected String method = "POST";
	/**
	 * Keyed by header name, so adding the same name twice keeps only the last value.
	 */
	private Map<String, String> headers = new HashMap<String, String>();

	public String getMethod() {
		return method;
	}

	public abstract String getPath();

	public String getQuery() {
		return "";
	}

	public String getBody() {
		return null;
	}

	public InputStream getBodyStream() {
		return null;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * Integer values are stored as decimal text, e.g. 1024 becomes "1024".
	 */
	public void addHeader(String name, int value) {
		headers.put(name, String.valueOf(value));
	}
}
