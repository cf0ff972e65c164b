/*
 * Opens the AirPlay reverse event channel on a background thread. The upgrade request carries the
 * device's session ID.
 */
package com.telleto.vivid.devices.airplay;

import android.os.AsyncTask;

import java.net.HttpURLConnection;

class ReverseConnectTask extends AsyncTask<Void, Void, Void> {
    final AirplayRenderer device;

    ReverseConnectTask(AirplayRenderer device) {
        this.device = device;
    }

	@Override
	protected Void doInBackground(Void... v) {
		try {
			// The connection is stored on the device rather than locally, so it stays held after
			// the task ends.
			device.connection = (HttpURLConnection) device.buildUrl("reverse", "").openConnection();
			device.connection.setRequestMethod("POST");
			
			device.connection.setRequestProperty("Connection", "keep-alive");
			device.connection.setRequestProperty("Upgrade", "PTTH/1.0");
			device.connection.setRequestProperty("Connection", "Upgrade");
			device.connection.setRequestProperty("X-Apple-Purpose", "event");
			device.connection.setRequestProperty("Content-Length", "0");
			device.connection.setRequestProperty("User-Agent", "MediaControl/1.0");
			device.connection.setRequestProperty("X-Apple-Session-ID", device.sessionId.toString());
			device.connection.connect();
			// Reading the response code makes the request actually go out and waits for the
			// device's answer. Any failure is only printed, and the result is always null.
			device.connection.getResponseCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		handleResult(result);
	}

	/**
	 * An empty hook run on the UI thread after the connect attempt. Subclasses override it to
	 * react.
	 */
	protected void handleResult(Void result) {
	}
}
