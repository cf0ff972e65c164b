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
		Gallery g = (Gallery) task.home.findViewById(R.id.featured_content);
		g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DPAD_RIGHT));
		// At the last item of the adapter, selection wraps back to item 0.
		if (g.getSelectedItemPosition() == g.getCount() - 1)
			g.setSelection(0, true);
	}
}
