// Stand-in for Google Play services' ResultCallback.
package com.google.android.gms.common.api;

public interface u<R> {
	/** onResult */
	void a(R result);
}
