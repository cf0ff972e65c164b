/*
 * Handles a failed client connection for one CastPlayerService.
 */
package com.telleto.vivid.devices.cast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
	final CastPlayerService service;
	ConnectionFailedListener(CastPlayerService service) {
		this.service = service;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Only logs. client stays non-null, so a later ensureConnected tries launchApplication on
		// it.
		CastPlayerService.logger.info("Connection Failed");
	}
}
