package com.telleto.vivid;

import com.telleto.vivid.media.QueuedContainer;

import org.jupnp.support.model.Res;

class ResourceUpdateRunnable implements Runnable {
	final SetTransportUriCallback callback;
	
/**
 * Refreshes the proxy resource urls of the item and sends it again
 */
	ResourceUpdateRunnable(SetTransportUriCallback host)
	{
		this.callback = host;
	}
		
	@Override
	public void run()
	{
		try
		{
			String mediaUrl = QueuedContainer.getInstance().proxyUrl(callback.currentUrl);
			// Nothing is resent unless proxyUrl gives a different URL than currentUrl.
			if(!mediaUrl.equals(callback.currentUrl))
			{
				//change contained resources on existing item
				callback.item.getFirstResource().setValue(mediaUrl);
				
				// A second resource, when present, gets the same URL with /DLNA appended, so u
				// becomes u/DLNA.
				if(callback.item.getResources().size() > 1)
				{
					// update the DLNA resource on the existing item
					Res resource = (Res) callback.item.getResources().get(1);
					resource.setValue(mediaUrl + "/DLNA");
				}
				
				// The updated item is stored under the original url before it is sent again.
				QueuedContainer.getInstance().putItem(callback.url, callback.item);
						
				//send it off again 
				callback.fragment.sendMedia(callback.fragment.getContext(), mediaUrl, callback.url, callback.item, callback.metadata, callback.position, callback.subtitle);
			}
		}
		catch(Exception e)
		{
			TransportView.log.severe(e.getMessage());
		}
	}
}
