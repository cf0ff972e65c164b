/*
 * Finishes the launch stage of CastPlayerService.ensureConnected.
 */
package com.telleto.vivid.devices.cast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.ResultCallback;

class LaunchCallback implements ResultCallback<Cast.ApplicationConnectionResult> {
	final CastPlayerService service;
	final Runnable callback;
	LaunchCallback(CastPlayerService service, Runnable onConnected) {
		this.service = service;
		this.callback = onConnected;
	}
	
	@Override
	public void onResult(Cast.ApplicationConnectionResult result) {
		// On failure nothing changes: launched stays false and the pending Runnable is dropped.
		if (result.getStatus().isSuccess()) {
			result.a();
			boolean wasLaunched = result.getWasLaunched();
			CastPlayerService.logger.info("Media Receiver App launched: " + wasLaunched);
			// launched must be set before attaching, so the next ensureConnected takes the direct
			// attach path.
			service.launched = true;
			service.attachMediaChannel();
			if (callback != null)
				callback.run();
		} 
	}
}
