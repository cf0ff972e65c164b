// Stand-in for Google Play services' Cast: the Cast Api (b) that a client connects with to a Cast device,
// and the calls on the receiver application (c). The device is reached through DeviceConnection.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class a_2 {
	/** API */
	public static final Api b = new Api() {
		@Override
		protected Api.Connection open(Object options, GoogleApiClient client) throws IOException {
			return new DeviceConnection((i) options, client);
		}
	};

	/** CastApi */
	public static final CastApi c = new CastApi();

	/** Stand-in for Cast.MessageReceivedCallback: the messages of one namespace. Called on the main thread. */
	public interface MessageReceivedCallback {
		void onMessageReceived(CastDevice device, String namespace, Map<String, String> message);
	}

	/** Stand-in for Cast.CastApi. */
	public static final class CastApi {
		CastApi() {
		}

		/** getApplicationStatus */
		public String c(GoogleApiClient client) {
			return DeviceConnection.of(client).statusText;
		}

		/** getVolume */
		public double b(GoogleApiClient client) {
			return DeviceConnection.of(client).volume;
		}

		/** setMessageReceivedCallbacks */
		public void a(GoogleApiClient client, String namespace, MessageReceivedCallback callback) throws IOException {
			DeviceConnection.of(client).callbacks.put(namespace, callback);
		}

		/** removeMessageReceivedCallbacks */
		public void a(GoogleApiClient client, String namespace) throws IOException {
			DeviceConnection.of(client).callbacks.remove(namespace);
		}

		/** stopApplication */
		public PendingResult<Status> a(GoogleApiClient client) {
			DeviceConnection dc = DeviceConnection.of(client);
			dc.stopRequested = true;
			return dc.request("STOP_APP", new LinkedHashMap<String, String>(), new DeviceConnection.Result<Status>() {
				public Status make(Map<String, String> reply) {
					return DeviceConnection.status(reply);
				}
			});
		}

		/** launchApplication */
		public PendingResult<c> a(GoogleApiClient client, String applicationId, boolean relaunchIfRunning) {
			final DeviceConnection dc = DeviceConnection.of(client);
			Map<String, String> fields = new LinkedHashMap<String, String>();
			fields.put("app", applicationId);
			fields.put("relaunch", String.valueOf(relaunchIfRunning));
			return dc.request("LAUNCH", fields, new DeviceConnection.Result<c>() {
				public c make(Map<String, String> reply) {
					Status status = DeviceConnection.status(reply);
					if (status.isSuccess()) {
						dc.sessionId = reply.get("session");
						dc.stopRequested = false;
					}
					return new c(status, reply.get("session"), "true".equals(reply.get("launched")));
				}
			});
		}
	}
}
