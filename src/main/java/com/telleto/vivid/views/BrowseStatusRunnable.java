package com.telleto.vivid.views;

class BrowseStatusRunnable implements Runnable {

	final BrowseCallback parent;
	final ViewManager viewManager;
	
	BrowseStatusRunnable(BrowseCallback parent, ViewManager viewManager) {
		this.parent = parent;
		this.viewManager = viewManager;
	}

	@Override
	public void run() {

		// The return value of hasBackStack is not used here.
		if (viewManager != null)
			viewManager.hasBackStack();
		
		parent.view.showEmptyMessage();
	}
	
}
