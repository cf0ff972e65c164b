package com.telleto.vivid.views;

/**
 * Creates a media view on top of the back stack as a result of a browse for
 * containers action
 * 
 *
 */
class PushBrowseViewRunnable implements Runnable {

	final MediaContainerView view;
	final ViewManager viewManager;
	
	PushBrowseViewRunnable(MediaContainerView view, ViewManager viewManager) {
		
		this.view = view;
		this.viewManager = viewManager;
	}

	@Override
	public void run() {
		// Replaces the current page with a MediaView over the same container and title.
		viewManager.replacePage(new MediaView(viewManager.getContext(),view.container,view.getTitle()));
	}
}
