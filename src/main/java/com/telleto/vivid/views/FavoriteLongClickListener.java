/*
 * Long-press handler for site grids that adds or removes the pressed site as a favorite, then
 * gives a short vibration. The pressed position indexes the view's sources list, which
 * buildAdapter fills with exactly the sites the grid shows.
 */
package com.telleto.vivid.views;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

import com.telleto.vivid.MediaSite;
import com.telleto.vivid.VividApp;
import com.telleto.vivid.lite.chromecast.R;

class FavoriteLongClickListener implements AdapterView.OnItemLongClickListener {

    final OnlineSourcesView view;
    final VividApp app;
    final ViewManager viewManager;

    FavoriteLongClickListener(OnlineSourcesView view, VividApp app, ViewManager viewManager) {
        this.view = view;
        this.app = app;
        this.viewManager = viewManager;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View clicked, int listPos, long itemId) {
        final MediaSite site = view.sources.get(listPos);

        // Identity check: in the favorites category the site is removed and the grid rebuilt;
        // elsewhere it is added and a toast confirms it.
        if (view.sourceProvider == app.getFavoritesCategory()) {
            app.removeFavorite(site);
            // Rebuilding with a null filter refills sources from the category, so later positions
            // stay in step with the grid.
            view.gridView.setAdapter(view.buildAdapter(null));
        } else {
            app.addFavorite(site);
            viewManager.showToast(R.string.toast_favorite_added);
        }

        ((Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
