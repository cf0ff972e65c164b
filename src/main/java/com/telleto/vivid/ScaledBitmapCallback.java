package com.telleto.vivid;

import android.graphics.Bitmap;

class ScaledBitmapCallback implements BitmapListener {
	
	final TransportView fragment;
	
/**
 * Wrapper which passes a scaled bitmap on to the notification
 */
	ScaledBitmapCallback(TransportView fragment)
	{
		this.fragment = fragment;	
	}
	
	@Override
	public void onBitmapLoaded(final String path, Bitmap bitmap)
	{
		// Null bitmaps are dropped. Wider ones are scaled to 64 pixels wide, so 128 becomes 64,
		// and 64 or narrower passes unchanged.
		if(bitmap != null)
		{
			// scale down icons wider than 64 pixels
			if(bitmap != null && 64 < bitmap.getWidth())
				bitmap = MediaUtils.scaleBitmap(bitmap, 64, -1);
			
			fragment.updateNotification(bitmap);
		}
	}
}
