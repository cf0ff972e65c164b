// Stand-in for Google Play services' MediaStatus: the player's state as the receiver last reported it.
// Player states: 0 unknown, 1 idle, 2 playing, 3 paused, 4 buffering.
package com.google.android.gms.cast;

public final class MediaStatus {
	public static final int PLAYER_STATE_UNKNOWN = 0;
	public static final int PLAYER_STATE_IDLE = 1;
	public static final int PLAYER_STATE_PLAYING = 2;
	public static final int PLAYER_STATE_PAUSED = 3;
	public static final int PLAYER_STATE_BUFFERING = 4;

	final int playerState;
	final String idleReason;
	final long position;
	final MediaInfo mediaInfo;

	MediaStatus(int playerState, String idleReason, long position, MediaInfo mediaInfo) {
		this.playerState = playerState;
		this.idleReason = idleReason;
		this.position = position;
		this.mediaInfo = mediaInfo;
	}

	public int getPlayerState() {
		return playerState;
	}

	public MediaInfo getMediaInfo() {
		return mediaInfo;
	}

	/** In milliseconds. */
	public long getStreamPosition() {
		return position;
	}

	@Override
	public String toString() {
		return "MediaStatus{playerState=" + playerState + (idleReason != null ? ", idleReason=" + idleReason : "")
				+ ", position=" + position + ", " + mediaInfo + "}";
	}
}
