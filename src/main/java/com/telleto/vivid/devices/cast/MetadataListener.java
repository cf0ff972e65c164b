package com.telleto.vivid.devices.cast;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.StorageMedium;

import com.google.android.gms.cast.af;
import com.google.android.gms.cast.r;
import com.google.android.gms.cast.x;

class MetadataListener implements af {
    final CastPlayerService service;
    MetadataListener(CastPlayerService service) {
    	this.service = service;
    }

	@Override
	public void a() {
		// With no media info, or no channel once stop has detached it, mediaInfo keeps its old value.
		x channel = service.mediaChannel;
		r rf = channel == null ? null : channel.c();
		if (rf != null) {
			rf.a();
			service.duration = rf.b()  / 1000;
			service.mediaInfo = new MediaInfo(
					service.mediaUri, 
					service.mediaMetadata, 
					new UnsignedIntegerFourBytes(service.mediaUri == null ? 0L : 1L), 
					ModelUtil.toTimeString((long)service.duration), 
					StorageMedium.NETWORK);
		}
	}
}
