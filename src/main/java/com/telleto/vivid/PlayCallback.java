package com.telleto.vivid;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Play;

class PlayCallback extends Play {

	final TransportView fragment;
	
    PlayCallback(TransportView host, Service service) {
        super( service);
        this.fragment = host;
    }
    
    /**
     * A failed play is only logged. The renderer message is dropped and nothing is retried.
     */
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        TransportView.log.warning("Play Failed.");
    }

}
