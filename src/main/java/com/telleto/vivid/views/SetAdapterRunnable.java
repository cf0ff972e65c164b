/*
 * Deferred setup for the online list, run once the app is ready, using the list, app and manager
 * captured when the list was attached.
 */
package com.telleto.vivid.views;

import com.telleto.vivid.VividApp;
import com.telleto.vivid.adapters.TitleAdapter;
import com.telleto.vivid.lite.chromecast.R;

class SetAdapterRunnable implements Runnable {
    final OnlineListView listView;
    final VividApp app;
    final ViewManager viewManager;

    SetAdapterRunnable(OnlineListView onlineListView, VividApp vividApp, ViewManager manager) {
        listView = onlineListView;
        app = vividApp;
        viewManager = manager;
    }

    @Override
    public void run() {
        // When DefaultViewManager.isReady(), a MediaWebView for the first featured site goes to
        // removePage and no adapter is set.
        if (DefaultViewManager.isReady()) {
            MediaWebView mediaWebView = new MediaWebView(listView.getContext());
            // Takes index 0 of the featured sites, so that list must be non-empty on this path.
            mediaWebView.setMediaSite(app.getFeaturedSites().get(0));
            viewManager.removePage(mediaWebView);
            return;
        }
        // Rows come from the app's categories, the same list OnlineItemClickListener indexes by
        // position.
        listView.setAdapter(new TitleAdapter(listView.getContext(), R.layout.container_item_view, app.getCategories()));
    }
}
