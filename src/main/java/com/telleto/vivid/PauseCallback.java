/*
 * Pause action on the given AVTransport service; a failure is only logged as a warning, and
 * success keeps the library's default handling.
 */
package com.telleto.vivid;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Pause;

class PauseCallback extends Pause {

	final TransportView fragment;

	PauseCallback(TransportView host, Service service)
	{
		super(service);
		this.fragment = host;
	}

	@Override
	public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
		TransportView.log.warning("Pause Failed.");
	}
}
