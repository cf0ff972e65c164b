/*
 * Opens an online category: a row click builds an OnlineSourcesView for the category at that
 * position in the application's category list and pushes it through the list's ViewManager, with
 * the list as the page it is pushed from.
 */
package com.telleto.vivid.views;

import android.view.View;
import android.widget.AdapterView;

import com.telleto.vivid.VividApp;

class OnlineItemClickListener implements AdapterView.OnItemClickListener {
    final OnlineListView listView;

    OnlineItemClickListener(OnlineListView onlineListView) {
        listView = onlineListView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The position indexes the app's categories; any failure is printed and the click
            // ignored.
            OnlineSourcesView onlineSourcesView = new OnlineSourcesView(listView.getContext(), ((VividApp) listView.getContext().getApplicationContext()).getCategories().get(position));
            listView.viewManager.pushPageFrom(onlineSourcesView, listView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
