/*
 * WebView that reports finished draws. After each dispatchDraw it posts a DrawCallbackRunnable,
 * which calls the listener's onDrawn later from the message queue, but only while a listener is
 * set.
 */
package com.telleto.vivid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.webkit.WebView;

class DrawAwareWebView extends WebView {
    DrawListener listener;
    boolean loading;
    final MediaWebView view;
    Runnable drawTask;

    public DrawAwareWebView(MediaWebView mediaWebView, Context context) {
        super(context);
        view = mediaWebView;
        drawTask = new DrawCallbackRunnable(this, mediaWebView);
        // Below KitKat the view draws in software and returns before the KitKat-only debugging
        // switch is called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            super.setLayerType(LAYER_TYPE_SOFTWARE, null);
            return;
        }
        WebView.setWebContentsDebuggingEnabled(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (listener != null && !loading) {
            loading = true;
            // post() only enqueues drawTask, so onDrawn runs after this draw has returned, not
            // inside it.
            post(drawTask);
            loading = false;
        }
    }
}
