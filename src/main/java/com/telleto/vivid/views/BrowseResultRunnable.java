/*
 * Appends browsed containers and items to the view's container and repopulates it on the UI
 * thread; an empty result only marks the view loaded, and any exception is printed rather than
 * rethrown.
 */
package com.telleto.vivid.views;

class BrowseResultRunnable implements Runnable {

	final BrowseCallback parent;
	final org.jupnp.support.model.DIDLContent results;
	
	BrowseResultRunnable(BrowseCallback parent, org.jupnp.support.model.DIDLContent results) {
		this.parent = parent;
		this.results = results;
	}

	@Override
	public void run() {

		try {
			if (results.getContainers().size() == 0 && results.getItems().size() == 0) {
				parent.view.loaded = true;
				return;
			}
			parent.view.container.getContainers().addAll(results.getContainers());
			parent.view.container.getItems().addAll(results.getItems());
			parent.view.populate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
