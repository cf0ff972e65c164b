// Stand-in for Google Play services' ConnectionResult: why a client could not connect.
package com.google.android.gms.common;

public final class ConnectionResult {
	public static final int SUCCESS = 0;

	final int errorCode;
	final String message;

	public ConnectionResult(int errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
	}

	@Override
	public String toString() {
		return "ConnectionResult{statusCode=" + errorCode + ", message=" + message + "}";
	}
}
