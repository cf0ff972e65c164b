package com.telleto.vivid.views;

class HideViewRunnable implements Runnable {
    final MediaWebView view;

    HideViewRunnable(MediaWebView mediaWebView) {
        view = mediaWebView;
    }

    @Override
    public void run() {
        // 4 is View.INVISIBLE, so the toolbar keeps its layout space.
        view.toolbar.setVisibility(4);
    }
}
