/*
 * Resource whose value is the URL exactly as given, with no suffix.
 */
package com.telleto.vivid;

final class MediaUrlResource extends org.jupnp.support.model.Res {

	final String uri;

	MediaUrlResource(String uri) {
		this.uri = uri;
		
	}

	@Override
	public String getValue() {
		return uri;
	}
	
}
