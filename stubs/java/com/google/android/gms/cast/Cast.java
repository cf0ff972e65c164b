// Stand-in for Google Play services' Cast: the Cast API that a client connects with to a Cast device, the calls
// on the receiver application (CastApi), the options of a connection (CastOptions), the Listener for the
// receiver application's events and the outcome of launching it (ApplicationConnectionResult). The device is
// reached through DeviceConnection.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Cast {
	public static final Api API = new Api() {
		@Override
		protected Api.Connection open(Object options, GoogleApiClient client) throws IOException {
			return new DeviceConnection((CastOptions) options, client);
		}
	};

	public static final CastApi CastApi = new CastApi();

	/** Stand-in for Cast.MessageReceivedCallback: the messages of one namespace. Called on the main thread. */
	public interface MessageReceivedCallback {
		/**
		 * The message arrives as a map of decoded fields, whereas the Play services callback
		 * receives it as a String.
		 */
		void onMessageReceived(CastDevice device, String namespace, Map<String, String> message);
	}

	/** Stand-in for Cast.CastApi. */
	public static final class CastApi {
		CastApi() {
		}

		public String getApplicationStatus(GoogleApiClient client) {
			return DeviceConnection.of(client).statusText;
		}

		public double getVolume(GoogleApiClient client) {
			return DeviceConnection.of(client).volume;
		}

		public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callback) throws IOException {
			DeviceConnection.of(client).callbacks.put(namespace, callback);
		}

		public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
			DeviceConnection.of(client).callbacks.remove(namespace);
		}

		public PendingResult<Status> stopApplication(GoogleApiClient client) {
			DeviceConnection dc = DeviceConnection.of(client);
			dc.stopRequested = true;
			return dc.request("STOP_APP", new LinkedHashMap<String, String>(), new DeviceConnection.Result<Status>() {
				public Status make(Map<String, String> reply) {
					return DeviceConnection.status(reply);
				}
			});
		}

		public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, boolean relaunchIfRunning) {
			final DeviceConnection dc = DeviceConnection.of(client);
			Map<String, String> fields = new LinkedHashMap<String, String>();
			fields.put("app", applicationId);
			fields.put("relaunch", String.valueOf(relaunchIfRunning));
			return dc.request("LAUNCH", fields, new DeviceConnection.Result<ApplicationConnectionResult>() {
				public ApplicationConnectionResult make(Map<String, String> reply) {
					Status status = DeviceConnection.status(reply);
					if (status.isSuccess()) {
						dc.sessionId = reply.get("session");
						dc.stopRequested = false;
					}
					return new ApplicationConnectionResult(status, reply.get("session"), "true".equals(reply.get("launched")));
				}
			});
		}
	}

	/** The device to connect to and the listener for the receiver application's events. */
	public static final class CastOptions {
		final CastDevice device;
		final Listener listener;

		CastOptions(CastDevice device, Listener listener) {
			this.device = device;
			this.listener = listener;
		}

		public static Builder builder(CastDevice device, Listener listener) {
			return new Builder(device, listener);
		}

		public static final class Builder {
			final CastDevice device;
			final Listener listener;

			Builder(CastDevice device, Listener listener) {
				this.device = device;
				this.listener = listener;
			}

			public CastOptions build() {
				return new CastOptions(device, listener);
			}
		}
	}

	/** The receiver application's events. Called on the main thread. */
	public static abstract class Listener {
		public void onApplicationStatusChanged() {
		}

		public void onApplicationDisconnected(int statusCode) {
		}

		public void onVolumeChanged() {
		}
	}

	/** The outcome of launching a receiver application. */
	public static final class ApplicationConnectionResult implements Result {
		final Status status;
		final String sessionId;
		final boolean wasLaunched;

		ApplicationConnectionResult(Status status, String sessionId, boolean wasLaunched) {
			this.status = status;
			this.sessionId = sessionId;
			this.wasLaunched = wasLaunched;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		/** The session id of the application on the receiver. */
		public String a() {
			return sessionId;
		}

		/** False when the application was already running and was joined. */
		public boolean getWasLaunched() {
			return wasLaunched;
		}
	}
}
