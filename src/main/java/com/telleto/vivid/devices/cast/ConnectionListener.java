package com.telleto.vivid.devices.cast;

import android.os.Bundle;

import com.google.android.gms.common.api.o;

/**
 * On connect, this re-enters ensureConnected, which now finds a client and launches. With no
 * onConnected, no launch is started here.
 */
class ConnectionListener implements o {
    final CastPlayerService service;
	final Runnable onConnected;
    ConnectionListener(CastPlayerService service, Runnable onConnected) {
    	this.service = service;
    	this.onConnected = onConnected;
    }

	@Override
	public void a(int cause) {
		CastPlayerService.logger.info("Connection Suspended");
	}

	@Override
	public void a(Bundle hint) {
		CastPlayerService.logger.info("Connected");
		if (onConnected != null)
			service.ensureConnected(onConnected);
	}
}
