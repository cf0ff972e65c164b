// Stand-in for Google Play services' MediaMetadata: a media type (0 generic, 1 movie, 2 TV show, 3 music
// track, 4 photo), string values by key and images.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaMetadata {
	final int mediaType;
	final Map<String, String> values = new LinkedHashMap<String, String>();
	final List<WebImage> images = new ArrayList<WebImage>();

	public MediaMetadata(int mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * Any key, even null or empty, is stored here, while the library throws
	 * IllegalArgumentException for a null or empty key.
	 */
	public void putString(String key, String value) {
		values.put(key, value);
	}

	public void addImage(WebImage image) {
		images.add(image);
	}

	@Override
	public String toString() {
		return "MediaMetadata{type=" + mediaType + ", " + values + ", images=" + images + "}";
	}
}
