package com.telleto.vivid;

/**
 * Resource whose value is derived from the poster image path, not stored.
 */
class PosterVideoResource extends org.jupnp.support.model.Res {

	final DescriptionImageGetter owner;
	final String source;

	PosterVideoResource(DescriptionImageGetter owner, String source) {
		this.owner = owner;
		this.source = source;
		
	}

	@Override
	public String getValue() {
		// this assumes that the name of the video file has been put into the url of the thumb file
		String file = source.replace("posterImages", "android-2").replace(".jpg", ".mp4");
		return file.toLowerCase();
	}
	
}
