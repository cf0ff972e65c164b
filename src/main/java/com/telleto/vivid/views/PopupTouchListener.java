/*
 * Gives every touch on the popup to its swipe detector and returns whether the detector consumed
 * it.
 */
package com.telleto.vivid.views;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
	final PopupImageView popup;
	
	PopupTouchListener(PopupImageView popup) {
		this.popup = popup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return popup.gestureDetector.onTouchEvent(event);		
	}
}
