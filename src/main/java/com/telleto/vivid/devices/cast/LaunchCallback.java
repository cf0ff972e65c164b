package com.telleto.vivid.devices.cast;

import com.google.android.gms.cast.c;
import com.google.android.gms.common.api.ResultCallback;

/**
 * launched is set before attaching, so later ensureConnected calls skip the launch. On failure,
 * callback never runs.
 */
class LaunchCallback implements ResultCallback<c> {
	final CastPlayerService service;
	final Runnable callback;
	LaunchCallback(CastPlayerService service, Runnable onConnected) {
		this.service = service;
		this.callback = onConnected;
	}
	
	@Override
	public void onResult(c result) {
		if (result.getStatus().isSuccess()) {
			result.a();
			boolean wasLaunched = result.b();
			CastPlayerService.logger.info("Media Receiver App launched: " + wasLaunched);
			service.launched = true;
			service.attachMediaChannel();
			if (callback != null)
				callback.run();
		} 
	}
}
