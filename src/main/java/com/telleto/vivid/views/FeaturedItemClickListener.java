/*
 * Opens the featured site at the clicked position; the position indexes the app's featured site
 * list, the same list the gallery's SiteAdapter is built from.
 */
package com.telleto.vivid.views;

import android.view.View;
import android.widget.AdapterView;

import com.telleto.vivid.MediaSite;

class FeaturedItemClickListener implements AdapterView.OnItemClickListener {

	final FeaturedSetupRunnable owner;
	
	FeaturedItemClickListener(FeaturedSetupRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		MediaSite source = owner.app.getFeaturedSites().get(position);
		OnlineSourcesView.openSite(owner.home.viewManager, source,owner.home.getContext());
	}
	
}
