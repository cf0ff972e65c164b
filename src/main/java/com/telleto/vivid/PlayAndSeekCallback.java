/*
 * Play action that, once the renderer confirms, seeks to a stored position and refreshes the
 * transport view's state. On failure it logs the message, reports the error, notifies the view's
 * listeners with the play-to error string and refreshes the state as well, so the view is updated
 * on either outcome.
 */
package com.telleto.vivid;

import com.telleto.AppLog;
import com.telleto.vivid.lite.chromecast.R;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Play;

class PlayAndSeekCallback extends Play {

	final TransportView fragment;
	/**
	 * Position to seek to after playback starts; zero means no seek.
	 */
	final int seekPosition;
	
    PlayAndSeekCallback(TransportView host, Service service, int position) {
        super(service);
        this.fragment = host;
        this.seekPosition = position;
    }

    @Override
    public void success(ActionInvocation invocation) { 
    	// A non-zero position is sought on the renderer once it plays; zero plays from the start.
    	if(seekPosition != 0)
    		fragment.deviceView.seekTo(seekPosition, true);
    	fragment.updateState();
    }
          
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        TransportView.log.warning("playAndSeek Failed: " + defaultMsg);
        AppLog.reportError(fragment, "playing:" + defaultMsg);
        
        fragment.notifyListenersEvent(fragment.getContext().getString(R.string.error_playto), 1);
        
        fragment.updateState();
    }


}
