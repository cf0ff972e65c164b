package com.telleto.vivid.views;

import android.view.View;

class HideViewRunnable implements Runnable {
    final MediaWebView view;

    HideViewRunnable(MediaWebView mediaWebView) {
        view = mediaWebView;
    }

    @Override
    public void run() {
        // INVISIBLE, not GONE, so the toolbar keeps its layout space.
        view.toolbar.setVisibility(View.INVISIBLE);
    }
}
