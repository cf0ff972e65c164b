/*
 * Callback receiving each requested URL with its bitmap, which may be null.
 */
package com.telleto.vivid;

import android.graphics.Bitmap;

public interface BitmapListener {
	void onBitmapLoaded(String url, Bitmap bitmap);
}
