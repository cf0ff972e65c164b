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

		// The return value of goBack is not used here.
		if (viewManager != null)
			viewManager.goBack();
		
		parent.view.showEmptyMessage();
	}
	
}
