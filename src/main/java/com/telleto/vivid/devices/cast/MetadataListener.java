package com.telleto.vivid.devices.cast;

import b.d.a.d.g_2;
import b.d.a.d.h.ak;
import b.d.a.g.e.bh;
import b.d.a.g.e.bu;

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
			service.mediaInfo = new bh(
					service.mediaUri, 
					service.mediaMetadata, 
					new ak(service.mediaUri == null ? 0L : 1L), 
					g_2.toTimeString((long)service.duration), 
					bu.NETWORK);
		}
	}
}
