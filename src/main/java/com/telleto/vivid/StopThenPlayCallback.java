/*
 * Stop action used to clear a renderer before new media is sent. Whether Stop succeeds or fails,
 * it then calls sendToRenderer with the stored context, title, url, item, MIME type, position and
 * subtitle, so a renderer that rejects Stop still receives the new media. On failure a warning is
 * logged before the send.
 */
package com.telleto.vivid;

import android.content.Context;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Stop;
import org.jupnp.support.model.item.Item;

class StopThenPlayCallback extends Stop {
	
	final TransportView fragment;
	final Context context;
	final String title;
	final String url;
	final Item item;
	final String mimeType;
	final int position;
	final String subtitle;
	
	StopThenPlayCallback(TransportView host, Service service, Context context, String title, String url, Item item, String mimeType, int position, String subtitle)
	{
	    super(service);
        this.fragment = host;
        this.context = context;
        this.title = title;
        this.url = url;
        this.item = item;
        this.mimeType = mimeType;
        this.position = position;
        this.subtitle = subtitle;
	}

	@Override
	public void success(ActionInvocation invocation)
	{
		fragment.sendToRenderer(context, title, url, item, mimeType, position, subtitle);
	}
	        
	@Override
	public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
	{
		TransportView.log.warning("Stop Action failed");
	
		fragment.sendToRenderer(context, title, url, item, mimeType, position, subtitle);
	}
}
