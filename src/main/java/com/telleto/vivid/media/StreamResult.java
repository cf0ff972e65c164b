package com.telleto.vivid.media;

import org.jupnp.support.model.item.Item;

import java.io.InputStream;

/**
 * Pairs an input stream with the media item it belongs to; the no-argument constructor leaves both
 * null.
 */
public class StreamResult {
	private InputStream stream;
	private Item item;

	public StreamResult() {}

	public StreamResult(InputStream stream, Item item) {
		this.stream = stream;
		this.item = item;
	}

	public InputStream getStream() {
		return stream;
	}

	public Item getItem() {
		return item;
	}
}
