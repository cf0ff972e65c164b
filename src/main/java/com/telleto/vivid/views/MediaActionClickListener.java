/*
 * Click handler that deletes the selected items from the media view and its source container;
 * deleteSelected also refreshes the adapter.
 */
package com.telleto.vivid.views;

import android.view.View;

class MediaActionClickListener implements View.OnClickListener {

    final ActionViewBar mediaInterface;
    final MediaView mediaView;

    MediaActionClickListener(ActionViewBar mediaInterface, MediaView mediaView) {
        this.mediaInterface = mediaInterface;
        this.mediaView = mediaView;
    }

    @Override
    public void onClick(View v) {
        mediaView.deleteSelected();
    }
}
