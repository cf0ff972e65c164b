package com.telleto.vivid.views;

/**
 * Populates a view with containers and song content 
 * 
 *
 */
class BrowseCallback extends b.d.a.g.c.a.a_2 {
	
	final MediaContainerView view;
	final ViewManager viewManager;
	
	BrowseCallback(MediaContainerView view, b.d.a.d.d.p remoteService, String objectId,
			b.d.a.g.e.a_2 browseFlag, String filter, long firstResult,
			Long maxResults, b.d.a.g.e.bt[] orderBy, ViewManager viewManager) {

		super(remoteService, objectId, browseFlag, filter, firstResult,
				maxResults, orderBy);
		
		this.view = view;
		this.viewManager = viewManager;
	}

	@Override
	public void failure(b.d.a.d.a.g invocation, b.d.a.d.c.m operation, String defaultMsg) {
		MediaContainerView.log.warning("Browse Failed: " + defaultMsg);
		view.post(new BrowseErrorRunnable(this));
	}

	@Override
	public void received(b.d.a.d.a.g invocation, b.d.a.g.e.g didl) {

		// Results are dropped once the view has no view manager.
		if (view.getViewManager() == null)
			return;
		
		viewManager.hideToolbar();		
		// The results change views, so they are applied on the UI thread.
		viewManager.getActivity().runOnUiThread(new BrowseResultRunnable(this,didl));
	}

	@Override
	public void run() {

		// Out-of-memory and other failures during the browse are only logged, so this thread ends
		// quietly.
		try {
			super.run();
		} catch (OutOfMemoryError ee) {
			MediaContainerView.log.warning(ee.getMessage());
		} catch (Exception e) {
			MediaContainerView.log.warning(e.getMessage());
		}
	}

	@Override
	public void updateStatus(b.d.a.g.c.a.b_2 status) {

		// Only the no-content status is acted on. It shows the empty message on the UI thread.
		if (status != b.d.a.g.c.a.b_2.NO_CONTENT)
			return;

		ViewManager viewManager = view.getViewManager();
		viewManager.getActivity().runOnUiThread(new BrowseStatusRunnable(this, viewManager));
	}

}
