/*
 * Task that halts the media page's current load and then steps its web view back one history
 * entry.
 */
package com.telleto.vivid.views;

class StopAndGoBackRunnable implements Runnable {
    final MediaWebView view;

    StopAndGoBackRunnable(MediaWebView mediaWebView) {
        view = mediaWebView;
    }

    @Override
    public void run() {
        view.webView.stopLoading();
        view.webView.goBack();
    }
}
