package com.telleto.vivid.devices.airplay;

import android.os.AsyncTask;

/**
 * Sends one request off the UI thread. Only the first argument is used.
 */
class SendRequestTask extends AsyncTask<Request, Void, Void> {
    final AirplayRenderer device;

    SendRequestTask(AirplayRenderer device) {
        this.device = device;
    }

	@Override
	protected Void doInBackground(Request... v) {
		device.sendRequest(v[0]);
		return null;
	}
}
