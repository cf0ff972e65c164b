/*
 * Resource whose value is the thumbnail URL passed in, unchanged.
 */
package com.telleto.vivid;

final class ThumbnailResource extends org.jupnp.support.model.Res {

	final String uri;

	ThumbnailResource(String uri) {
		this.uri = uri;
		
	}

	@Override
	public String getValue() {
		return uri;
	}
	
}
