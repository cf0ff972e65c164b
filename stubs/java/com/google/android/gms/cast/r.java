// Stand-in for Google Play services' MediaInfo: what a receiver plays. The duration (milliseconds, -1 when
// unknown) is the one the receiver reports.
package com.google.android.gms.cast;

public final class r {
	final String contentId;
	final String contentType;
	final int streamType;
	final t metadata;
	final long duration;

	r(String contentId, String contentType, int streamType, t metadata, long duration) {
		this.contentId = contentId;
		this.contentType = contentType;
		this.streamType = streamType;
		this.metadata = metadata;
		this.duration = duration;
	}

	/** getMetadata */
	public t a() {
		return metadata;
	}

	/** getStreamDuration */
	public long b() {
		return duration;
	}

	@Override
	public String toString() {
		return "MediaInfo{contentId=" + contentId + ", contentType=" + contentType + ", streamType=" + streamType
				+ ", duration=" + duration + ", " + metadata + "}";
	}
}
