/*
 * Row-click handler for pages built without a device. It picks the clicked child of a fixed parent
 * container and pushes a new MediaContainerView built from that container alone, so the new page
 * populates at once from data it already holds.
 */
package com.telleto.vivid.views;

import android.view.View;
import android.widget.AdapterView;

class ContainerNavClickListener implements AdapterView.OnItemClickListener {
    final MediaContainerView view;
    final org.jupnp.support.model.container.Container container;

    ContainerNavClickListener(MediaContainerView mediaContainerView, org.jupnp.support.model.container.Container parent) {
        view = mediaContainerView;
        container = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View clicked, int position, long id) {
        // Uses the parent captured at construction, not view.container, so later changes to the
        // page's container field don't change which list is indexed.
        org.jupnp.support.model.container.Container child = container.getContainers().get(position);
        MediaContainerView mediaContainerView = new MediaContainerView(view.getContext(), child);
        mediaContainerView.container = child;
        view.viewManager.pushPageFrom(mediaContainerView, view);
    }
}
