/*
 * Runs a UPnP ContentDirectory Browse request for a MediaContainerView and hands each outcome to
 * the UI thread through a Runnable: results go to BrowseResultRunnable, failures to
 * BrowseErrorRunnable, and a NO_CONTENT status to BrowseStatusRunnable.
 */
package com.telleto.vivid.views;

/**
 * Populates a view with containers and song content 
 * 
 *
 */
class BrowseCallback extends org.jupnp.support.contentdirectory.callback.Browse {
	
	final MediaContainerView view;
	final ViewManager viewManager;
	
	BrowseCallback(MediaContainerView view, org.jupnp.model.meta.Service remoteService, String objectId,
			org.jupnp.support.model.BrowseFlag browseFlag, String filter, long firstResult,
			Long maxResults, org.jupnp.support.model.SortCriterion[] orderBy, ViewManager viewManager) {

		super(remoteService, objectId, browseFlag, filter, firstResult,
				maxResults, orderBy);
		
		this.view = view;
		this.viewManager = viewManager;
	}

	@Override
	public void failure(org.jupnp.model.action.ActionInvocation invocation, org.jupnp.model.message.UpnpResponse operation, String defaultMsg) {
		MediaContainerView.log.warning("Browse Failed: " + defaultMsg);
		view.post(new BrowseErrorRunnable(this));
	}

	@Override
	public void received(org.jupnp.model.action.ActionInvocation invocation, org.jupnp.support.model.DIDLContent didl) {

		// Results arriving after the view has lost its view manager are dropped without touching
		// the UI.
		if (view.getViewManager() == null)
			return;
		
		viewManager.hideToolbar();		
		viewManager.getActivity().runOnUiThread(new BrowseResultRunnable(this,didl));
	}

	@Override
	public void run() {

		// Anything escaping super.run, including OutOfMemoryError, is logged and not rethrown.
		try {
			super.run();
		} catch (OutOfMemoryError ee) {
			MediaContainerView.log.warning(ee.getMessage());
		} catch (Exception e) {
			MediaContainerView.log.warning(e.getMessage());
		}
	}

	@Override
	public void updateStatus(org.jupnp.support.contentdirectory.callback.Browse.Status status) {

		// Only NO_CONTENT is acted on; other status updates are ignored.
		if (status != org.jupnp.support.contentdirectory.callback.Browse.Status.NO_CONTENT)
			return;

		// Uses the view's current manager rather than the one passed to the constructor.
		ViewManager viewManager = view.getViewManager();
		if (viewManager != null)
			viewManager.getActivity().runOnUiThread(new BrowseStatusRunnable(this, viewManager));
	}

}
