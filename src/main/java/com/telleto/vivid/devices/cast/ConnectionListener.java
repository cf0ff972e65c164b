/*
 * Receives client connection events and carries the pending Runnable from connect to the next
 * connection stage.
 */
package com.telleto.vivid.devices.cast;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

class ConnectionListener implements GoogleApiClient.ConnectionCallbacks {
    final CastPlayerService service;
	final Runnable onConnected;
    ConnectionListener(CastPlayerService service, Runnable onConnected) {
    	this.service = service;
    	this.onConnected = onConnected;
    }

	@Override
	public void onConnectionSuspended(int cause) {
		// Suspension is only logged, and launched and client are left as they are.
		CastPlayerService.logger.info("Connection Suspended");
	}

	@Override
	public void onConnected(Bundle hint) {
		CastPlayerService.logger.info("Connected");
		// client is now set, so ensureConnected moves on to launching. A null Runnable, as from
		// prepare, stops the chain here.
		if (onConnected != null)
			service.ensureConnected(onConnected);
	}
}
