// Stand-in for Google Play services' MediaInfo (with its Builder): what a receiver plays. The duration (milliseconds, -1 when
// unknown) is the one the receiver reports.
package com.google.android.gms.cast;

public final class MediaInfo {
	final String contentId;
	final String contentType;
	final int streamType;
	final MediaMetadata metadata;
	final long duration;

	MediaInfo(String contentId, String contentType, int streamType, MediaMetadata metadata, long duration) {
		this.contentId = contentId;
		this.contentType = contentType;
		this.streamType = streamType;
		this.metadata = metadata;
		this.duration = duration;
	}

	/** getMetadata */
	public MediaMetadata a() {
		return metadata;
	}

	public long getStreamDuration() {
		return duration;
	}

	@Override
	public String toString() {
		return "MediaInfo{contentId=" + contentId + ", contentType=" + contentType + ", streamType=" + streamType
				+ ", duration=" + duration + ", " + metadata + "}";
	}

	public static class Builder {
		final String contentId;
		String contentType;
		int streamType;
		MediaMetadata metadata;

		/**
		 * Any contentId, even null or empty, is kept here, while the library's Builder throws
		 * IllegalArgumentException for a null or empty content ID.
		 */
		public Builder(String contentId) {
			this.contentId = contentId;
		}

		public Builder setContentType(String contentType) {
			this.contentType = contentType;
			return this;
		}

		/** 1 buffered, 2 live. */
		public Builder setStreamType(int streamType) {
			this.streamType = streamType;
			return this;
		}

		public Builder setMetadata(MediaMetadata metadata) {
			this.metadata = metadata;
			return this;
		}

		public MediaInfo build() {
			return new MediaInfo(contentId, contentType, streamType, metadata, -1);
		}
	}
}
