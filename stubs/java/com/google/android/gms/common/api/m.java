// Stand-in for Google Play services' GoogleApiClient. connect() opens the Api's link on a background thread
// and reports the outcome to the registered callbacks on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.a_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class m {
	static final Logger logger = Logger.getLogger(m.class.getName());

	final Api api;
	final Object options;
	final List<o> callbacks;
	final List<p> failedListeners;
	final Handler main = new Handler(Looper.getMainLooper());
	private volatile Api.Connection connection;
	private boolean connecting;
	private int generation;

	m(n builder) {
		api = builder.api;
		options = builder.options;
		callbacks = new ArrayList<o>(builder.callbacks);
		failedListeners = new ArrayList<p>(builder.failedListeners);
	}

	/** connect */
	public synchronized void b() {
		if (connecting || d())
			return;
		connecting = true;
		final int gen = generation;
		new Thread("GoogleApiClient-connect") {
			@Override
			public void run() {
				try {
					final Api.Connection c = api.open(options, m.this);
					main.post(new Runnable() {
						public void run() {
							synchronized (m.this) {
								connecting = false;
								if (gen != generation) {
									c.close();
									return;
								}
								connection = c;
							}
							for (o cb : callbacks)
								cb.a((android.os.Bundle) null);
						}
					});
				} catch (final IOException ex) {
					logger.warning("connect failed: " + ex);
					main.post(new Runnable() {
						public void run() {
							synchronized (m.this) {
								connecting = false;
							}
							for (p l : failedListeners)
								l.a(new a_2(7, ex.toString()));
						}
					});
				}
			}
		}.start();
	}

	/** disconnect */
	public synchronized void c() {
		generation++;
		connecting = false;
		if (connection != null)
			connection.close();
		connection = null;
	}

	/** isConnected */
	public boolean d() {
		Api.Connection c = connection;
		return c != null && c.isOpen();
	}

	/** The open link to the given Api, or null when not connected. */
	public Api.Connection getConnection(Api api) {
		return api == this.api && d() ? connection : null;
	}

	/** Called by the Api's link, on the main thread, when the service went away without disconnect(). */
	public void connectionLost(int cause) {
		synchronized (this) {
			connection = null;
		}
		for (o cb : callbacks)
			cb.a(cause);
	}
}
