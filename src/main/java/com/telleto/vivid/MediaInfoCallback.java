/*
 * Asks a renderer's AVTransport service for its media info and feeds the reply to a TransportView.
 * The library calls received or failure on the thread that runs the callback. A reply is stored
 * and then the view redraws, while a failure is only logged and nothing is retried.
 */
package com.telleto.vivid;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.GetMediaInfo;
import org.jupnp.support.model.MediaInfo;

class MediaInfoCallback extends GetMediaInfo {

	final TransportView fragment;

	MediaInfoCallback(TransportView host, Service service)
	{
		super(service);
		this.fragment = host;
	}

	@Override
	public void received(ActionInvocation invocation, MediaInfo mediaInfo) {
		// The media info is stored before the refresh, so the display reads the new values.
		fragment.setMediaInfo(mediaInfo);
		
		fragment.refreshDisplay();
	}


	@Override
	public void failure(ActionInvocation invocation, UpnpResponse operation, String operationString) {
		TransportView.log.warning("GetTransportInfoAction Failed: " + operationString);
	}
	
	/**
	 * Exceptions thrown while running the action are logged as severe and do not escape the
	 * calling thread.
	 */
	@Override
	public void run() {
		try
		{
			super.run();
		}
		catch (Exception e)
		{
			TransportView.log.severe(e.getMessage());
		}	
	}
}
