/*
 * Opens a child container when a list row is clicked. The clicked position picks a child of the
 * current page's container, and a new device-backed MediaContainerView is built for it and pushed
 * after this page.
 */
package com.telleto.vivid.views;

import android.view.View;
import android.widget.AdapterView;

class ContainerItemClickListener implements AdapterView.OnItemClickListener {
    final MediaContainerView view;
    final org.jupnp.model.meta.Device device;

    ContainerItemClickListener(MediaContainerView mediaContainerView, org.jupnp.model.meta.Device remoteDevice) {
        view = mediaContainerView;
        device = remoteDevice;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View clicked, int position, long id) {
        // Position indexes getContainers() directly, so the list rows must keep the same order as
        // that list.
        org.jupnp.support.model.container.Container child = view.container.getContainers().get(position);
        MediaContainerView mediaContainerView = new MediaContainerView(view.getContext(), device, child.getId());
        // If this child already holds containers or items, browse() on attach populates from them
        // instead of sending a request.
        mediaContainerView.container = child;
        view.viewManager.pushPageFrom(mediaContainerView, view);
    }
}
