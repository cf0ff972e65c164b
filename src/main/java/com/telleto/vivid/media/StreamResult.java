package com.telleto.vivid.media;

import b.d.a.g.e.b.e;

import java.io.InputStream;

/**
 * Pairs an opened stream with its item. The no-argument form leaves both null.
 */
public class StreamResult {
	private InputStream stream;
	private e item;

	public StreamResult() {}

	public StreamResult(InputStream stream, e item) {
		this.stream = stream;
		this.item = item;
	}

	public InputStream getStream() {
		return stream;
	}

	public e getItem() {
		return item;
	}
}
