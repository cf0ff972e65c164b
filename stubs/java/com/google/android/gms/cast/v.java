// Stand-in for Google Play services' MediaStatus: the player's state as the receiver last reported it.
// Player states: 0 unknown, 1 idle, 2 playing, 3 paused, 4 buffering.
package com.google.android.gms.cast;

public final class v {
	final int playerState;
	final String idleReason;
	final long position;
	final r mediaInfo;

	v(int playerState, String idleReason, long position, r mediaInfo) {
		this.playerState = playerState;
		this.idleReason = idleReason;
		this.position = position;
		this.mediaInfo = mediaInfo;
	}

	/** getPlayerState */
	public int b() {
		return playerState;
	}

	/** getMediaInfo */
	public r d() {
		return mediaInfo;
	}

	/** getStreamPosition, in milliseconds */
	public long e() {
		return position;
	}

	@Override
	public String toString() {
		return "MediaStatus{playerState=" + playerState + (idleReason != null ? ", idleReason=" + idleReason : "")
				+ ", position=" + position + ", " + mediaInfo + "}";
	}
}
