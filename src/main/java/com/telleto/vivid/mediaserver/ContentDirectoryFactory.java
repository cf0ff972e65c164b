package com.telleto.vivid.mediaserver;

import org.jupnp.support.model.ProtocolInfos;

/**
 * Instantiates the content directory service as a part of the media server
 * 
 *
 */
class ContentDirectoryFactory extends org.jupnp.model.DefaultServiceManager {

	final ProtocolInfos config;
	final MediaServerDevice owner;
	
	ContentDirectoryFactory(MediaServerDevice owner, org.jupnp.model.meta.LocalService service, Class serviceClass, ProtocolInfos config) {
		super(service, serviceClass);
		this.owner = owner;
		this.config = config;
	}
	
	/**
	 * Called through createServiceInstance, so each service instance gets the stored config and a
	 * null second argument.
	 */
	protected org.jupnp.support.connectionmanager.ConnectionManagerService createContentDirectory() {
		return new org.jupnp.support.connectionmanager.ConnectionManagerService(config, null);
	}
	
	@Override
	protected Object createServiceInstance() {
		return createContentDirectory();
	}
}
