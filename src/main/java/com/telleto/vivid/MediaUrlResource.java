package com.telleto.vivid;

/**
 * Value is the original media URL, never given a suffix.
 */
final class MediaUrlResource extends b.d.a.g.e.br {

	final String uri;

	MediaUrlResource(String uri) {
		this.uri = uri;
		
	}

	@Override
	public String getValue() {
		return uri;
	}
	
}
