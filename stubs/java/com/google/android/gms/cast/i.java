// Stand-in for Google Play services' Cast.CastOptions: the device to connect to and the listener for the
// receiver application's events.
package com.google.android.gms.cast;

public final class i {
	final CastDevice device;
	final k listener;

	i(CastDevice device, k listener) {
		this.device = device;
		this.listener = listener;
	}

	/** builder */
	public static Builder a(CastDevice device, k listener) {
		return new Builder(device, listener);
	}

	/** Stand-in for Cast.CastOptions.Builder. */
	public static final class Builder {
		final CastDevice device;
		final k listener;

		Builder(CastDevice device, k listener) {
			this.device = device;
			this.listener = listener;
		}

		/** build */
		public i a() {
			return new i(device, listener);
		}
	}
}
