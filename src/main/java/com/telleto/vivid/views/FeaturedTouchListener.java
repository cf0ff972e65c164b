/*
 * Any touch on the featured gallery cancels and clears HomeView's auto-scroll timer; returning
 * false lets the gallery still handle the touch.
 */
package com.telleto.vivid.views;

import android.view.MotionEvent;
import android.view.View;

class FeaturedTouchListener implements View.OnTouchListener {

	final FeaturedSetupRunnable owner;
	
	FeaturedTouchListener(FeaturedSetupRunnable owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (owner.home.slideTimer != null) {
			owner.home.slideTimer.cancel();
			owner.home.slideTimer = null;
		}
		
		return false;
	}
	
}
