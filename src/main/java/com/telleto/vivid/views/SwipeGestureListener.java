/*
 * Base fling handler whose onNext and onPrevious do nothing until a subclass overrides them.
 */
package com.telleto.vivid.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {

			// right to left swipe
			if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
				onNext();				
			}  else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
				onPrevious();				
			}

		} catch (Exception e) {
	    	}

		// Returns false even after a swipe, so the fling is never reported as consumed.
		return false;
	}
    public void onNext() {}
    public void onPrevious() {}

}
