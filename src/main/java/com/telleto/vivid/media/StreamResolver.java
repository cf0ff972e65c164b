package com.telleto.vivid.media;

/**
 * Turns a proxy-relative path into a stream and its item.
 */
public interface StreamResolver {
	public StreamResult resolve(String relativePath);
}
