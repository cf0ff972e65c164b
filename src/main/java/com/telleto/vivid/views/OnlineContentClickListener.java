/*
 * Click listener for the online content tile; it calls HomeView.openOnlineContent, which checks
 * the network.
 */
package com.telleto.vivid.views;

import android.view.View;

class OnlineContentClickListener implements android.view.View.OnClickListener {

	final HomeView home;
	
	OnlineContentClickListener(HomeView home) {
		this.home = home;
	}

	@Override
	public void onClick(View v) {
		home.openOnlineContent();
	}
	
}
