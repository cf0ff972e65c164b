/*
 * Rebuilds the service's jupnp MediaInfo whenever the receiver reports new metadata, keeping the
 * URI and metadata and adding the receiver's duration.
 */
package com.telleto.vivid.devices.cast;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.StorageMedium;

import com.google.android.gms.cast.RemoteMediaPlayer;

class MetadataListener implements RemoteMediaPlayer.OnMetadataUpdatedListener {
    final CastPlayerService service;
    MetadataListener(CastPlayerService service) {
    	this.service = service;
    }

	@Override
	public void onMetadataUpdated() {
		// With no media info, or no channel once stop has detached it, mediaInfo keeps its old value.
		RemoteMediaPlayer channel = service.mediaChannel;
		com.google.android.gms.cast.MediaInfo info = channel == null ? null : channel.getMediaInfo();
		if (info != null) {
			info.a();
			// A duration of 200000 ms is stored as 200 seconds and written into the media info as
			// a time string.
			service.duration = info.getStreamDuration()  / 1000;
			service.mediaInfo = new MediaInfo(
					service.mediaUri, 
					service.mediaMetadata, 
					new UnsignedIntegerFourBytes(service.mediaUri == null ? 0L : 1L), 
					ModelUtil.toTimeString((long)service.duration), 
					StorageMedium.NETWORK);
		}
	}
}
