package com.telleto.vivid.devices.cast;

import com.google.android.gms.cast.a_2;
import com.google.android.gms.cast.k;

/**
 * The status and volume callbacks only log. a(int) tears the service down whatever the reason.
 */
class ApplicationListener extends k {
    final CastPlayerService service;
    ApplicationListener(CastPlayerService service) {
    	this.service = service;
    }
	@Override
	public void a() {
		try {
			// client is checked because teardown may already have cleared it.
			if (service.client != null)
				CastPlayerService.logger.info("onApplicationStatusChanged: " + a_2.c.c(service.client));
		} catch (Exception ex) {
			CastPlayerService.logger.warning(ex.toString());
		}
	}
	
	@Override
	public void a(int reason) {
		service.teardown();
	}
	
	@Override
	public void b() {
		try {
			if (service.client != null)
				CastPlayerService.logger.info("onVolumeChanged: " + a_2.c.b(service.client));
		} catch (Exception ex) {
			CastPlayerService.logger.warning(ex.toString());
		}
	}
}
