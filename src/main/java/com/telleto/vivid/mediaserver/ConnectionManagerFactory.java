/*
 * Supplies the jUPnP ConnectionManagerService for the media server: DefaultServiceManager asks
 * createServiceInstance for the service object, and each one is built from the source
 * ProtocolInfos given at construction.
 */
package com.telleto.vivid.mediaserver;

import org.jupnp.support.model.ProtocolInfos;

/**
 * Instantiates the connection manager service as a part of the media server
 * 
 *
 */
class ConnectionManagerFactory extends org.jupnp.model.DefaultServiceManager {

	/**
	 * The protocols the server can send, given to every instance this manager creates.
	 */
	final ProtocolInfos sourceProtocols;
	final MediaServerDevice owner;
	
	ConnectionManagerFactory(MediaServerDevice owner, org.jupnp.model.meta.LocalService service, Class serviceClass, ProtocolInfos sourceProtocols) {
		super(service, serviceClass);
		this.owner = owner;
		this.sourceProtocols = sourceProtocols;
	}
	
	/**
	 * Called through createServiceInstance, so each service instance gets the stored source protocols and a
	 * null second argument.
	 */
	protected org.jupnp.support.connectionmanager.ConnectionManagerService createConnectionManager() {
		return new org.jupnp.support.connectionmanager.ConnectionManagerService(sourceProtocols, null);
	}
	
	@Override
	protected Object createServiceInstance() {
		return createConnectionManager();
	}
}
