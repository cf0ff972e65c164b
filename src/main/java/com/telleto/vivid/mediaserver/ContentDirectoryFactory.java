package com.telleto.vivid.mediaserver;

import b.d.a.g.e.bo;

/**
 * Instantiates the content directory service as a part of the media server
 * 
 *
 */
class ContentDirectoryFactory extends b.d.a.d.b_2 {

	final bo config;
	final MediaServerDevice owner;
	
	ContentDirectoryFactory(MediaServerDevice owner, b.d.a.d.d.i service, Class serviceClass, bo config) {
		super(service, serviceClass);
		this.owner = owner;
		this.config = config;
	}
	
	/**
	 * Called through createServiceInstance, so each service instance gets the stored config and a
	 * null second argument.
	 */
	protected b.d.a.g.b.c createContentDirectory() {
		return new b.d.a.g.b.c(config, null);
	}
	
	@Override
	protected Object createServiceInstance() {
		return createContentDirectory();
	}
}
