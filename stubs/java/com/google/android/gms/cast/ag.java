// Stand-in for Google Play services' RemoteMediaPlayer.OnStatusUpdatedListener. Called on the main thread.
package com.google.android.gms.cast;

public interface ag {
	/** onStatusUpdated */
	void a();
}
