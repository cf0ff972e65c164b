/*
 * Reports the outcome of a MediaLoader load request.
 */
package com.telleto.vivid.devices.cast;

import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.ResultCallback;

import com.telleto.AppLog;

class LoadCallback  implements ResultCallback<RemoteMediaPlayer.MediaChannelResult> {
	final MediaLoader loader;
	LoadCallback(MediaLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
		// Success only logs. A failure is also recorded as a playToFailed event with the device
		// name, the URI and the value -1.
		if (result.getStatus().isSuccess()) {
			CastPlayerService.logger.info("Media loaded successfully");
		} else {
			CastPlayerService.logger.warning("Media load failed: " + result.getStatus().toString());
			AppLog.logEventWithValue("playToFailed", loader.service.device.getFriendlyName(), loader.uri, -1);
		}
	}
}
