package com.telleto.vivid;

/**
 * Value is the link URL exactly as given, never suffixed.
 */
final class ThumbnailResource extends b.d.a.g.e.br {

	final String uri;

	ThumbnailResource(String uri) {
		this.uri = uri;
		
	}

	@Override
	public String getValue() {
		return uri;
	}
	
}
