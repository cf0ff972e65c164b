/*
 * Makes a MediaWebView's toolbar visible. Because it changes a view, it has to run on the thread
 * that owns that view, which is why it is a Runnable that can be handed to that thread.
 */
package com.telleto.vivid.views;

import android.view.View;

/**
 * Shows the send and queue toolbar once the page has played media, so that the media can be sent to
 * the renderer or queued; HideViewRunnable hides it again when the next page loads.
 */
class ShowToolbarRunnable implements Runnable {
    final MediaWebView view;

    ShowToolbarRunnable(MediaWebView mediaWebView) {
        view = mediaWebView;
    }

    @Override
    public void run() {
        view.toolbar.setVisibility(View.VISIBLE);
    }
}
