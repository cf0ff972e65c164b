/*
 * Click listener for the local content tile; it pushes HomeView's local content page.
 */
package com.telleto.vivid.views;

import android.view.View;

class LocalContentClickListener implements android.view.View.OnClickListener {

	final HomeView home;
	
	LocalContentClickListener(HomeView home) {
		this.home = home;
	}

	@Override
	public void onClick(View v) {
		home.openLocalContent();
	}
	
}
