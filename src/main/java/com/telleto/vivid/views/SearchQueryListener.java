/*
 * Live filter for the site grid. Each text change rebuilds the adapter with the new text, which
 * also refreshes the sources list the click handlers index. Submitting adds nothing further.
 */
package com.telleto.vivid.views;

import android.widget.SearchView;

import com.telleto.vivid.adapters.SiteAdapter;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    final OnlineSourcesView owner;

    SearchQueryListener(OnlineSourcesView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        SiteAdapter adapter = owner.buildAdapter(newText);
        owner.gridView.setAdapter(adapter);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
