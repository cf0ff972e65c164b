/*
 * Stop action on a renderer's service that only logs, at fine level on success and as a warning on
 * failure; unlike StopThenPlayCallback it starts nothing afterwards.
 */
package com.telleto.vivid;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Stop;

class StopCallback extends Stop {

	final TransportView fragment;
	
    StopCallback(TransportView host, Service service) {
        super(service);
        this.fragment = host;
    }

    @Override
    public void success(ActionInvocation invocation) {
    	TransportView.log.fine("Successfully Stopped");
    }
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        TransportView.log.warning("Stop Failed.");
    }    
}
