/*
 * The LRU tier of ImageDownloader's memory cache. LinkedHashMap calls removeEldestEntry after each
 * put; once the size passes 30, the least recently used entry is dropped and re-homed as a soft
 * reference. For example, the 31st distinct put evicts the oldest.
 */
package com.telleto.vivid;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class LruBitmapMap extends LinkedHashMap<String, Bitmap> {
	final ImageDownloader owner;

	LruBitmapMap(ImageDownloader owner, int initialCapacity, float loadFactor,
			boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
		this.owner = owner;
	}

	@Override
    protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
        boolean shouldRemove = size() > 30;
        if (shouldRemove) {
        	// Evicted bitmaps stay reachable through soft references.
        	ImageDownloader.softCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
        }
        return shouldRemove; 
    }
}
