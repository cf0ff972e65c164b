// Stand-in for Google Play services' RemoteMediaPlayer.MediaChannelResult: the outcome of a media command.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

public final class ae implements com.google.android.gms.common.api.Result {
	final Status status;

	ae(Status status) {
		this.status = status;
	}

	@Override
	public Status getStatus() {
		return status;
	}
}
