/*
 * Runs once the receiver app is launched and loads the service's current item onto it. It first
 * stores a jupnp MediaInfo with a zero duration, then builds cast metadata and a cast MediaInfo
 * and sends them over mediaChannel. LoadCallback then receives the result.
 */
package com.telleto.vivid.devices.cast;

import android.net.Uri;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportState;

import com.telleto.AppLog;
import com.telleto.vivid.MediaUtils;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import java.net.URI;

class MediaLoader implements Runnable {
	final CastPlayerService service;
	final String uri, metadata;
    MediaLoader(CastPlayerService service, String uri, String metadata) {
    	this.service = service;
    	this.uri = uri;
    	this.metadata = metadata;
    }

	@Override
	public void run() {
		try {
			// TRANSITIONING lasts until MediaStatusListener reports the receiver's real state.
			service.setTransportState(TransportState.TRANSITIONING);
			service.mediaInfo = new MediaInfo(
					uri,
					metadata, 
					new UnsignedIntegerFourBytes(uri  == null ? 0L : 1L), 
					ModelUtil.toTimeString(0L), 
					StorageMedium.NETWORK);
	
			// Without a current item nothing is sent to the receiver.
			if (service.currentItem != null) {
				String ci = service.currentItem.getCreator();
				String cf = service.currentItem.getFirstResource().getProtocolInfo().getContentFormat();
				URI tu = MediaUtils.getThumbnailUri(service.currentItem);
				String tms = tu != null ? tu.toString() : null;
				
				// metadata type and stream type passed to the receiver
				int mt = 1;
				int st = 1;
				
				// useCachedInfo takes precedence over the audio check. The m3u test runs only for
				// other items; for a video at ".../list.m3u8" mt stays 1, st becomes 2 and the
				// content type is overridden.
				if (service.useCachedInfo)
					mt = 4;
				else if (org.jupnp.support.model.item.AudioItem.class.isAssignableFrom(service.currentItem.getClass()))
					mt = 3;
				else if (uri.contains("m3u")) {
					cf = "application/x-mpegURL";
					st = 2;
				}
				
				MediaMetadata mm = new MediaMetadata(mt);
				mm.putString("com.google.android.gms.cast.metadata.TITLE", service.currentItem.getTitle());
				if (ci != null)
					mm.putString("com.google.android.gms.cast.metadata.ARTIST", ci);
				if (tms != null) 
					mm.addImage(new WebImage(Uri.parse(tms)));
				
				CastPlayerService.logger.info("media Format: " + cf);
				com.google.android.gms.cast.MediaInfo mediaInfo = new com.google.android.gms.cast.MediaInfo.Builder(uri)
					.setContentType(cf)
					.setStreamType(st)
					.setMetadata(mm)
					.build();	
				
				// The last argument makes the receiver start playing as soon as the media loads.
				service.mediaChannel.load(service.client, mediaInfo, true).setResultCallback(new LoadCallback(this));
				CastPlayerService.logger.info("setAVTransportURI succeeded");
			}
		} catch (Exception ex) {
			CastPlayerService.logger.info("setAVTransportURI failed");	
			AppLog.logException("CastDeviceFinder", ex);
		}
	}
}
