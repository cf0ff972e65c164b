package com.telleto.vivid.devices.cast;

import com.google.android.gms.common.a_2;
import com.google.android.gms.common.api.p;

/**
 * Only logs. client keeps its value, so ensureConnected will not call connect again.
 */
class ConnectionFailedListener implements p {
	final CastPlayerService service;
	ConnectionFailedListener(CastPlayerService service) {
		this.service = service;
	}

	@Override
	public void a(a_2 result) {
		CastPlayerService.logger.info("Connection Failed");
	}
}
