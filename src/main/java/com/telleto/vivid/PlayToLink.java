package com.telleto.vivid;

import android.net.Uri;

public class PlayToLink {

	String deviceId;
	String resourceId;

	public PlayToLink(Uri uri) {
		String asString = uri.toString();
		if (asString.startsWith("playTo://")) {
			String pathStuff = asString.substring("playTo://".length());
			String[] split = pathStuff.split("/");
			deviceId = split[0];
			// toUri encodes the resource id as one path segment; it is decoded back here.
			resourceId = split.length > 1 ? Uri.decode(split[1]) : "";
		}
	}
	
	public PlayToLink(String deviceId, String resourceId) {
		this.deviceId = deviceId;
		this.resourceId = resourceId;
	}
	
	public Uri toUri() {
		// withAppendedPath encodes the resource id, so slashes inside it stay within one segment.
		Uri uri = Uri.parse("playTo://" + deviceId + "/");
		return Uri.withAppendedPath(uri, resourceId);
	}

	public String getDeviceId() {
		return deviceId;
	}
	
	public String getResourceId() {
		return resourceId;
	}
}
