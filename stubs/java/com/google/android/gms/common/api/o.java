// Stand-in for Google Play services' GoogleApiClient.ConnectionCallbacks.
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface o {
	/** onConnectionSuspended */
	void a(int cause);

	/** onConnected */
	void a(Bundle connectionHint);
}
