/*
 * Gives every touch on the player view to its gesture detector and returns the detector's result
 * as whether the touch was consumed.
 */
package com.telleto.vivid.views;

import android.view.MotionEvent;
import android.view.View;

class MediaTouchListener implements View.OnTouchListener {
	final MediaPlayerView owner;
	
	MediaTouchListener(MediaPlayerView owner) {
		this.owner = owner;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return owner.gestureDetector.onTouchEvent(event);
	}
}
