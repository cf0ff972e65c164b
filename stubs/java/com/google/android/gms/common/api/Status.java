// Stand-in for Google Play services' Status: a status code (0 is success) and a message.
package com.google.android.gms.common.api;

public final class Status {
	final int statusCode;
	final String message;

	public Status(int statusCode, String message) {
		this.statusCode = statusCode;
		this.message = message;
	}

	public boolean isSuccess() {
		// Only 0 counts as success here, while the library also counts negative codes.
		return statusCode == 0;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + statusCode + ", message=" + message + "}";
	}
}
