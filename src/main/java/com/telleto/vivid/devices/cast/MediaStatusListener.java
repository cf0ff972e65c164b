/*
 * Turns receiver status updates into the service's transport state, position and duration.
 */
package com.telleto.vivid.devices.cast;

import org.jupnp.support.model.TransportState;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;

class MediaStatusListener implements RemoteMediaPlayer.OnStatusUpdatedListener {
    final CastPlayerService service;
    MediaStatusListener(CastPlayerService service) {
    	this.service = service;
    }
	@Override
	public void onStatusUpdated() {
		try {
			MediaStatus status = service.mediaChannel.getMediaStatus();
			if (status != null) {
				CastPlayerService.logger.info("onStatusUpdated: " + status.toString());
				// Any player state outside the listed cases is reported as STOPPED.
				TransportState state = TransportState.STOPPED;
				CastPlayerService.logger.info("Player State: " + status.getPlayerState());
				// map the receiver's player state onto the transport state
				switch (status.getPlayerState()) {
					case MediaStatus.PLAYER_STATE_UNKNOWN:
						state = TransportState.NO_MEDIA_PRESENT;
						break;
					case MediaStatus.PLAYER_STATE_IDLE:
						state = TransportState.STOPPED;
						break;
					case MediaStatus.PLAYER_STATE_PLAYING:
						state = TransportState.PLAYING;
						break;
					case MediaStatus.PLAYER_STATE_PAUSED:
						state = TransportState.PAUSED_PLAYBACK;
						break;
					case MediaStatus.PLAYER_STATE_BUFFERING:
						state = TransportState.TRANSITIONING;
						break;
					default:
						break;
				} 
				service.setTransportState(state);
				// Milliseconds become whole seconds, so 61500 becomes 61.
				service.position = status.getStreamPosition()  / 1000;
				MediaInfo info = status.getMediaInfo(); 
				// Duration is updated only when the status carries media info; otherwise the old
				// value stays.
				if (info != null)
					service.duration = info.getStreamDuration()  / 1000;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			CastPlayerService.logger.warning(ex.toString());
		}
	}
}
