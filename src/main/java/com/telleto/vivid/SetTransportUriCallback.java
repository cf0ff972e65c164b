/*
 * Sends SetAVTransportURI to a renderer and carries everything needed to act on the result: title,
 * subtitle, URLs, item, metadata and start position. On success it logs the send and seeks to the
 * position unless the renderer supports HLS and the item is an image. On failure it logs, reports
 * and notifies listeners, and then, if a renderer is present, either refreshes a proxy URL and
 * resends on the UI thread or replays the current queue index. run is overridden so that remote
 * sends carry extra DLNA headers.
 */
package com.telleto.vivid;

import com.telleto.AppLog;
import com.telleto.vivid.lite.chromecast.R;

import java.net.URL;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.message.control.IncomingActionResponseMessage;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.RemoteService;
import org.jupnp.model.meta.Service;
import org.jupnp.protocol.sync.SendingAction;
import org.jupnp.support.avtransport.callback.SetAVTransportURI;
import org.jupnp.support.model.item.Item;

class SetTransportUriCallback extends SetAVTransportURI {
	final TransportView fragment;
	final String title;
	final String subtitle;
	/**
	 * Key under which ResourceUpdateRunnable stores the item in QueuedContainer and resends it.
	 */
	final String url;
	final Item item;
	final int position;
	/**
	 * Media URL that was actually sent; on failure it is compared with url to choose how to retry.
	 */
	final String currentUrl;
	final String metadata;
	
	SetTransportUriCallback(TransportView host, Service service, String uri, String uriMetadata, String title, String subtitle, String url, Item item, int position, String currentUrl, String metadata)
	{
	    super(service, uri, uriMetadata);
	    this.fragment = host;
	    this.title = title;
	    this.subtitle = subtitle;
	    this.url = url;
	    this.item = item;
	    this.position = position;
	    this.currentUrl = currentUrl;
	    this.metadata = metadata;
	}
	    
    @Override
    public void success(ActionInvocation invocation) {
    	
    	// The event label is the subtitle when it is non-empty and the url otherwise.
    	AppLog.logEventWithValue("playTo", title, (subtitle != null && subtitle.length() > 0) ? subtitle : url, 1);

    	// The seek is skipped only when both hold: HLS is supported and the item is a
    	// org.jupnp.support.model.item.ImageItem.
    	if(!fragment.supportsHls() || !(item instanceof org.jupnp.support.model.item.ImageItem))
    	{
       		fragment.seekTo(position);
    	}
    }
	    
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
    {
        TransportView.log.warning("SetAVTransportURIAction to Device Failed: " + defaultMsg);
       
        // The title is logged only while a renderer is set; otherwise Unknown is logged in its
        // place.
        AppLog.logEventWithValue("playToFailed", (fragment.renderer != null) ? title : "Unknown", url, -1);
        AppLog.reportError(fragment, "sending:" + operation + "-" + defaultMsg);
        
        fragment.notifyListenersEvent(fragment.getContext().getString(R.string.error_playto) + " " + defaultMsg, 0);
        
        // retry when a renderer is present
        if(fragment.renderer != null)
        {
        	// When the sent URL matches url ignoring case, ResourceUpdateRunnable fetches a proxy
        	// URL and resends only if it differs; in any other case the item at currentIndex is
        	// replayed and play is issued.
        	if(currentUrl.equalsIgnoreCase(url)) 
        	{
        		// refresh the resource url and send it again
        		fragment.activity.runOnUiThread(new ResourceUpdateRunnable(this));
        	}
        	else
        	{
        		fragment.playItemAt(fragment.currentIndex, true);
        		fragment.play();	
        	}
        }
 
    }
	    
    @Override
    public void run()
    {
    	// A local service runs the action directly on its executor and reports through the same
    	// success and failure methods.
    	Service service = this.actionInvocation.getAction().getService();
    	if(service instanceof LocalService)
    	{
            LocalService localService = (LocalService)service;
            localService.getExecutor(this.actionInvocation.getAction()).execute(this.actionInvocation);

            if (this.actionInvocation.getFailure() != null) {
                // The two-argument failure in the base class passes on to the three-argument
                // override above.
                failure(this.actionInvocation, null);
            } else {
                success(this.actionInvocation);
            }
    	}
    	else if(service instanceof RemoteService)
    	{
            try
            {
                // A remote send needs the control point the callback was executed through; without
                // it the exception is caught below and only logged, so neither success nor failure
                // runs.
                if (getControlPoint() == null)
                    throw new IllegalStateException("Callback must be executed through ControlPoint");

                RemoteService rs = (RemoteService) service;
                URL controlURL = rs.getDevice().normalizeURI(rs.getControlURI());

                SendingAction sendingAction = getControlPoint().getProtocolFactory().createSendingAction(this.actionInvocation, controlURL);

                // extra DLNA headers sent with the action
                sendingAction.getInputMessage().getHeaders().add("transferMode.dlna.org", "Streaming");
                // These header values are constant and do not depend on the item or its MIME type.
                sendingAction.getInputMessage().getHeaders().add("contentFeatures.DLNA.ORG", "DLNA.ORG_PN=AVC_MP4_BL_CIF15_AAC_520;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000");

                sendingAction.run();

                IncomingActionResponseMessage outputMessage = sendingAction.getOutputMessage();
                // A missing response counts as a failure, as does a response whose operation is
                // marked failed.
                if (outputMessage == null)
                {
                    failure(this.actionInvocation, null);
                }
                else if (outputMessage.getOperation().isFailed())
                {
                    failure(this.actionInvocation, outputMessage.getOperation());
                }
                else
                {
                    success(this.actionInvocation);
                }
            }
            catch (Exception e)
            {
                TransportView.log.severe(e.getMessage());
                e.printStackTrace();
            }
    	}
    }
}
