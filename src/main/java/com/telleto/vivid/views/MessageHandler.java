/*
 * Runs page work sent as messages to the MediaWebView on this handler's thread: one message loads
 * a URL and clears navigating, and two others set the page thumbnail from values in the message
 * bundle.
 */
package com.telleto.vivid.views;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final MediaWebView view;

    MessageHandler(MediaWebView mediaWebView) {
        view = mediaWebView;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MediaWebView.LOAD_URL:
                // obj must hold the URL as a String; any other type fails the cast.
                view.loadUrl((String) message.obj);
                view.navigating = false;
                return;
            case 102:
                // Prefers the bundle's src value and falls back to url when src is missing.
                String string = message.getData().getString("src");
                if (string != null) {
                    view.setThumbUrl(string);
                    return;
                } else {
                    view.setThumbUrl(message.getData().getString("url"));
                    return;
                }
            case 103:
                view.setThumbUrl(message.getData().getString("url"));
                return;
            default:
                return;
        }
    }
}
