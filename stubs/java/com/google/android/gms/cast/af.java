// Stand-in for Google Play services' RemoteMediaPlayer.OnMetadataUpdatedListener. Called on the main thread.
package com.google.android.gms.cast;

public interface af {
	/** onMetadataUpdated */
	void a();
}
