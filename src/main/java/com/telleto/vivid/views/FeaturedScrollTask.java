/*
 * Timer task that moves each featured-gallery scroll step onto the activity's UI thread.
 */
package com.telleto.vivid.views;

import java.util.TimerTask;

class FeaturedScrollTask extends TimerTask {

	final HomeView home;
	
	FeaturedScrollTask(HomeView home) {
		this.home = home;
	}

	@Override
	public void run() {
		home.activity.runOnUiThread(new FeaturedScrollRunnable(this));
	}
}
