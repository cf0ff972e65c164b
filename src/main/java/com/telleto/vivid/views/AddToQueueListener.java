/*
 * Click handler that forwards every click on its view to the held MediaWebView's addToQueue,
 * whichever view was clicked.
 */
package com.telleto.vivid.views;

import android.view.View;

class AddToQueueListener implements View.OnClickListener {
    final MediaWebView view;

    AddToQueueListener(MediaWebView mediaWebView) {
        view = mediaWebView;
    }

    @Override
    public void onClick(View clicked) {
        view.addToQueue();
    }
}
