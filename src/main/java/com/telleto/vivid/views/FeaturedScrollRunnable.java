/*
 * Advances the featured gallery by one item by dispatching a synthetic ACTION_DOWN for the right
 * d-pad key, run on the UI thread from FeaturedScrollTask; the gallery is looked up by id on each
 * tick.
 */
package com.telleto.vivid.views;

import android.view.KeyEvent;
import android.widget.Gallery;

import com.telleto.vivid.lite.chromecast.R;

class FeaturedScrollRunnable implements Runnable {

	final FeaturedScrollTask task;

	FeaturedScrollRunnable(FeaturedScrollTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Gallery gallery = (Gallery) task.home.findViewById(R.id.featured_content);
		gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DPAD_RIGHT));
		// At the last item of the adapter, selection wraps back to item 0.
		if (gallery.getSelectedItemPosition() == gallery.getCount() - 1)
			gallery.setSelection(0, true);
	}
}
