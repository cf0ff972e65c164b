// Stand-in for Google Play services' GoogleApiClient, with its Builder, ConnectionCallbacks and
// OnConnectionFailedListener. connect() opens the Api's link on a background thread and reports the outcome to
// the registered callbacks on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class GoogleApiClient {
	static final Logger logger = Logger.getLogger(GoogleApiClient.class.getName());

	final Api api;
	final Object options;
	final List<ConnectionCallbacks> callbacks;
	final List<OnConnectionFailedListener> failedListeners;
	final Handler main = new Handler(Looper.getMainLooper());
	private volatile Api.Connection connection;
	private boolean connecting;
	private int generation;

	GoogleApiClient(Builder builder) {
		api = builder.api;
		options = builder.options;
		callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
		failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
	}

	public synchronized void connect() {
		if (connecting || isConnected())
			return;
		connecting = true;
		final int gen = generation;
		new Thread("GoogleApiClient-connect") {
			@Override
			public void run() {
				try {
					final Api.Connection c = api.open(options, GoogleApiClient.this);
					main.post(new Runnable() {
						public void run() {
							synchronized (GoogleApiClient.this) {
								connecting = false;
								if (gen != generation) {
									c.close();
									return;
								}
								connection = c;
							}
							for (ConnectionCallbacks cb : callbacks)
								cb.onConnected(null);
						}
					});
				} catch (final IOException ex) {
					logger.warning("connect failed: " + ex);
					main.post(new Runnable() {
						public void run() {
							synchronized (GoogleApiClient.this) {
								connecting = false;
							}
							for (OnConnectionFailedListener l : failedListeners)
								l.onConnectionFailed(new ConnectionResult(7, ex.toString()));
						}
					});
				}
			}
		}.start();
	}

	public synchronized void disconnect() {
		generation++;
		connecting = false;
		if (connection != null)
			connection.close();
		connection = null;
	}

	public boolean isConnected() {
		Api.Connection c = connection;
		return c != null && c.isOpen();
	}

	/** The open link to the given Api, or null when not connected. */
	public Api.Connection getConnection(Api api) {
		return api == this.api && isConnected() ? connection : null;
	}

	/** Called by the Api's link, on the main thread, when the service went away without disconnect(). */
	public void connectionLost(int cause) {
		synchronized (this) {
			// No reconnect follows a lost link here, while the library's client tries to restore
			// the connection itself and then calls onConnected again.
			connection = null;
		}
		for (ConnectionCallbacks cb : callbacks)
			cb.onConnectionSuspended(cause);
	}

	public static class Builder {
		final Context context;
		Api api;
		Object options;
		final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(Api api, Object options) {
			// A second addApi replaces the first, so this client serves one Api, while the
			// library's builder keeps every Api added.
			this.api = api;
			this.options = options;
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	public interface ConnectionCallbacks {
		void onConnectionSuspended(int cause);

		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
