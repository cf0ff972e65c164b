/*
 * Receives finished image downloads for a popup and shows only the image that popup is waiting
 * for.
 */
package com.telleto.vivid.views;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.telleto.vivid.BitmapListener;
import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.lite.chromecast.R;

class PopupImageCallback implements BitmapListener {
	final PopupImageView owner;
	final TextView messageView;
	
	PopupImageCallback(PopupImageView owner, TextView messageView) {
		this.owner = owner;
		this.messageView = messageView;
	}
	@Override
	public void onBitmapLoaded(String url, Bitmap bitmap) {
		// Results for any other URL, or arriving after currentUrl was cleared, are ignored;
		// clearing it marks this download as used.
		if (owner.currentUrl != null && url.equalsIgnoreCase(owner.currentUrl)) {
			owner.currentUrl = null;
			
			// Scale the bitmap for display
			int width = owner.iconView.getMeasuredWidth();

			// Only images wider than the icon's measured width are scaled down to it, with -1
			// passed as the other argument.
			if (bitmap != null && width < bitmap.getWidth()) {
				bitmap = MediaUtils.scaleBitmap(bitmap, width, -1);
			}               

			owner.iconView.setImageBitmap(bitmap);
			// A null bitmap means the load failed and shows the error text; otherwise the swipe
			// hint is shown.
			messageView.setText(bitmap == null ? R.string.error_loading_image : R.string.swipe_message);
			owner.loadingView.setVisibility(View.GONE);
		}
	}
}
