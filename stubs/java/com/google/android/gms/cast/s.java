// Stand-in for Google Play services' MediaInfo.Builder.
package com.google.android.gms.cast;

public class s {
	final String contentId;
	String contentType;
	int streamType;
	t metadata;

	public s(String contentId) {
		this.contentId = contentId;
	}

	/** setContentType */
	public s a(String contentType) {
		this.contentType = contentType;
		return this;
	}

	/** setStreamType: 1 buffered, 2 live. */
	public s a(int streamType) {
		this.streamType = streamType;
		return this;
	}

	/** setMetadata */
	public s a(t metadata) {
		this.metadata = metadata;
		return this;
	}

	/** build */
	public r a() {
		return new r(contentId, contentType, streamType, metadata, -1);
	}
}
