/*
 * Touch listener that notifies the media page on every touch and returns false, so the web view
 * still handles the event.
 */
package com.telleto.vivid.views;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    final MediaWebView view;

    TouchListener(MediaWebView mediaWebView) {
        view = mediaWebView;
    }

    @Override
    public boolean onTouch(View touched, MotionEvent motionEvent) {
        view.onLoadStart();
        return false;
    }
}
