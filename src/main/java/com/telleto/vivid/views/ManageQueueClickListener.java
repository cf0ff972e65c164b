/*
 * Click listener for the manage-queue tile; opens the queue through HomeView.openQueue.
 */
package com.telleto.vivid.views;

import android.view.View;

class ManageQueueClickListener implements android.view.View.OnClickListener {

	final HomeView home;

	ManageQueueClickListener(HomeView home) {
		this.home = home;
	}

	@Override
	public void onClick(View v) {
		home.openQueue();
	}

}
