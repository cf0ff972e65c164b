/*
 * When a managed container reports a change, rebuilds the media view's item list first, then tells
 * its adapter to redraw from it.
 */
package com.telleto.vivid.views;

import com.telleto.vivid.media.ChangeListener;

class ContentChangeListener implements ChangeListener {

    final MediaView mediaView;

    ContentChangeListener(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public void onChanged(org.jupnp.support.model.container.Container source) {
        mediaView.reloadItems();
        mediaView.adapter.notifyDataSetChanged();
    }
}
