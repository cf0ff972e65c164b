/*
 * Posted on a failed browse: hides the toolbar, steps the view manager back one page and shows a
 * short error_browsing toast.
 */
package com.telleto.vivid.views;

import android.widget.Toast;

import com.telleto.vivid.lite.chromecast.R;

class BrowseErrorRunnable implements Runnable {

	final BrowseCallback parent;
	
	BrowseErrorRunnable(BrowseCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {

		parent.view.viewManager.hideToolbar();

		parent.view.viewManager.goBack();

		Toast.makeText(parent.view.getContext(),R.string.error_browsing,Toast.LENGTH_SHORT).show();
	}

	
}
