/*
 * Opens the tapped site as a web page in the view manager. The position indexes the owner's
 * sources list, which matches the grid because buildAdapter sets the list together with the
 * adapter.
 */
package com.telleto.vivid.views;

import android.view.View;
import android.widget.AdapterView;

import com.telleto.vivid.MediaSite;

class SiteClickListener implements AdapterView.OnItemClickListener {

    final OnlineSourcesView view;
    final ViewManager viewManager;

    SiteClickListener(OnlineSourcesView view, ViewManager viewManager) {
        this.view = view;
        this.viewManager = viewManager;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View clicked, int position, long id) {
        MediaSite site = view.sources.get(position);
        OnlineSourcesView.openSite(viewManager, site, view.getContext());
    }
}
