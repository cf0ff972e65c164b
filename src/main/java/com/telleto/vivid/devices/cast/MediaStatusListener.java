package com.telleto.vivid.devices.cast;

import org.jupnp.support.model.TransportState;

import com.google.android.gms.cast.ag;
import com.google.android.gms.cast.r;
import com.google.android.gms.cast.v;

/**
 * Copies receiver state, position and duration onto the service. Exceptions are only logged.
 */
class MediaStatusListener implements ag {
    final CastPlayerService service;
    MediaStatusListener(CastPlayerService service) {
    	this.service = service;
    }
	@Override
	public void a() {
		try {
			v status = service.mediaChannel.b();
			if (status != null) {
				CastPlayerService.logger.info("onStatusUpdated: " + status.toString());
				// Codes outside 0 to 4 leave the state STOPPED.
				TransportState state = TransportState.STOPPED;
				CastPlayerService.logger.info("Player State: " + status.b());
				// map the receiver's player state onto the transport state
				switch (status.b()) {
					case 0:
						state = TransportState.NO_MEDIA_PRESENT;
						break;
					case 1:
						state = TransportState.STOPPED;
						break;
					case 2:
						state = TransportState.PLAYING;
						break;
					case 3:
						state = TransportState.PAUSED_PLAYBACK;
						break;
					case 4:
						state = TransportState.TRANSITIONING;
						break;
					default:
						break;
				} 
				service.setTransportState(state);
				// Milliseconds are divided by 1000 for seconds. Duration changes only when media
				// info is present.
				service.position = status.e()  / 1000;
				r rf = status.d(); 
				if (rf != null)
					service.duration = rf.b()  / 1000;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			CastPlayerService.logger.warning(ex.toString());
		}
	}
}
