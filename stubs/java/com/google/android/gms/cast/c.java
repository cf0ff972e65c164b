// Stand-in for Google Play services' Cast.ApplicationConnectionResult: the outcome of launching a receiver
// application.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

public final class c implements com.google.android.gms.common.api.Result {
	final Status status;
	final String sessionId;
	final boolean wasLaunched;

	c(Status status, String sessionId, boolean wasLaunched) {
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

	/** getWasLaunched: false when the application was already running and was joined. */
	public boolean b() {
		return wasLaunched;
	}
}
