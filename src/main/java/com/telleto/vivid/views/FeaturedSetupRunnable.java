/*
 * Runs once the app reports ready: sets the device name for device media, opens the app's launch
 * path as an online site when the toolbar exists and a launch path and intent are present, then
 * fills the featured gallery with icon-only site tiles and hooks up touch and click listeners.
 */
package com.telleto.vivid.views;

import android.widget.Gallery;

import com.telleto.vivid.MediaSite;
import com.telleto.vivid.VividApp;
import com.telleto.vivid.adapters.SiteAdapter;
import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.media.DeviceMediaContainer;

class FeaturedSetupRunnable implements Runnable {

	final HomeView home;
	final VividApp app;
	
	FeaturedSetupRunnable(HomeView home, VividApp app) {
		this.home = home;
		this.app = app;
	}

	@Override
	public void run() {

		DeviceMediaContainer.setDeviceName(app.getDeviceName());

		if (home.viewManager.getToolbarView() != null) {

			MediaSite site = new MediaSite();
			String path = app.getLaunchPath();

			if (path != null && path.length() != 0 && home.activity.getIntent() != null) {
				site.setPath(path);
				OnlineSourcesView.openSite(home.viewManager, site,home.getContext());
			}
		}

		home.featuredGallery = (Gallery) home.findViewById(R.id.featured_content);

		// Without the featured gallery in the layout, no adapter or listeners are set.
		if (null == home.featuredGallery)
			return;

		home.featuredGallery.setOnTouchListener(new FeaturedTouchListener(this));
		SiteAdapter siteAdapter = new SiteAdapter(home.activity,R.layout.featured_item_view,app.getFeaturedSites());
		siteAdapter.setShowIcons(true);
		home.featuredGallery.setAdapter(siteAdapter);

		siteAdapter.setShowTitles(false);
		home.featuredGallery.setOnItemClickListener(new FeaturedItemClickListener(this));
	}
	
}
