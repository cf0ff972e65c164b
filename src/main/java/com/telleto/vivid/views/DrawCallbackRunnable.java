/*
 * Posted task that calls the web view's DrawListener; the listener field is read when the task
 * runs, not when it was posted.
 */
package com.telleto.vivid.views;

class DrawCallbackRunnable implements Runnable {
    final DrawAwareWebView webView;
    final MediaWebView view;

    DrawCallbackRunnable(DrawAwareWebView drawAwareWebView, MediaWebView mediaWebView) {
        webView = drawAwareWebView;
        view = mediaWebView;
    }

    @Override
    public void run() {
        webView.listener.onDrawn();
    }
}
