/*
 * Send button handler: stops the button's running animation, then asks the media page to send and
 * play its media.
 */
package com.telleto.vivid.views;

import android.view.View;

class SendAndPlayListener implements View.OnClickListener {
    final MediaWebView view;

    SendAndPlayListener(MediaWebView mediaWebView) {
        view = mediaWebView;
    }

    @Override
    public void onClick(View clicked) {
        view.sendButton.clearAnimation();
        view.sendAndPlay();
    }
}
