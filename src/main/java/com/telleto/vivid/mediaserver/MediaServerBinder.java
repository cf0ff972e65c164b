package com.telleto.vivid.mediaserver;

import android.os.Binder;

/**
 * Binder implementation for the media server service
 * 
 *
 */
public class MediaServerBinder extends Binder implements MediaServerBinderApi {

	/**
	 * Keeps the service that created this binder, so a holder of the binder can reach it. It is
	 * never reassigned.
	 */
	final MediaServerServiceImpl service;

	/**
	 * Construct a binder for the given media server service.
	 * 
	 * @param service
	 *            the media server service
	 */
	protected MediaServerBinder(MediaServerServiceImpl service) {
		super();
		this.service = service;
	}
}
