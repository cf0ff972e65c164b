/*
 * Video resource whose value joins the source URL and suffix, such as "/DLNA".
 */
package com.telleto.vivid;

final class VideoResource extends org.jupnp.support.model.Res {

	final String uri;
	final String suffix;

	VideoResource(String source, String suffix) {
		this.uri = source;
		this.suffix = suffix;
		
	}

	@Override
	public String getValue() {
		return uri + suffix;
	}
	
}
