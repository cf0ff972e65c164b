package com.telleto.vivid.devices.cast;

import com.google.android.gms.cast.ae;
import com.google.android.gms.common.api.u;

import com.telleto.AppLog;

/**
 * Only reports the outcome. A failed load is also logged as a playToFailed event with the URI.
 */
class LoadCallback  implements u<ae> {
	final MediaLoader loader;
	LoadCallback(MediaLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void a(ae result) {
		if (result.c().e()) {
			CastPlayerService.logger.info("Media loaded successfully");
		} else {
			CastPlayerService.logger.warning("Media load failed: " + result.c().toString());
			AppLog.logEventWithValue("playToFailed", loader.service.device.d(), loader.uri, -1);
		}
	}
}
