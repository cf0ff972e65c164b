package com.telleto.vivid.devices.cast;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.StorageMedium;

import com.google.android.gms.cast.af;
import com.google.android.gms.cast.r;

class MetadataListener implements af {
    final CastPlayerService service;
    MetadataListener(CastPlayerService service) {
    	this.service = service;
    }

	@Override
	public void a() {
		// With no media info, mediaInfo keeps its old value.
		r rf = service.mediaChannel.c();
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
