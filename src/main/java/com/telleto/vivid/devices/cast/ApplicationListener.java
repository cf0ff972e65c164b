/*
 * Receives receiver-application events for one CastPlayerService, which passes it into the Cast
 * options when it builds its client.
 */
package com.telleto.vivid.devices.cast;

import com.google.android.gms.cast.Cast;

/**
 * The status and volume callbacks only log. onApplicationDisconnected tears the service down whatever the
 * reason.
 */
class ApplicationListener extends Cast.Listener {
    final CastPlayerService service;
    ApplicationListener(CastPlayerService service) {
    	this.service = service;
    }
	@Override
	public void onApplicationStatusChanged() {
		try {
			// teardown nulls client, so events that arrive after a teardown skip the status query
			// instead of calling with a null client.
			if (service.client != null)
				CastPlayerService.logger.info("onApplicationStatusChanged: " + Cast.CastApi.getApplicationStatus(service.client));
		} catch (Exception ex) {
			// Exceptions are caught and logged, so a failed query never leaves the callback.
			CastPlayerService.logger.warning(ex.toString());
		}
	}
	
	@Override
	public void onApplicationDisconnected(int reason) {
		service.teardown();
	}
	
	@Override
	public void onVolumeChanged() {
		try {
			if (service.client != null)
				CastPlayerService.logger.info("onVolumeChanged: " + Cast.CastApi.getVolume(service.client));
		} catch (Exception ex) {
			CastPlayerService.logger.warning(ex.toString());
		}
	}
}
