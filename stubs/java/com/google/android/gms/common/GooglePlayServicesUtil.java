// Stand-in for Google Play services' GooglePlayServicesUtil. The stand-in Play services is part of this
// build, so it is always present.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS here, while the library checks the Play services installed on the device.
		return ConnectionResult.SUCCESS;
	}
}
