/*
 * Toggles direct streaming on the media page's Awaitable: each click enables it when it is
 * inactive and disables it when it is active, so repeated clicks alternate between the two states.
 */
package com.telleto.vivid.views;

import android.view.View;

import com.telleto.vivid.Awaitable;

class DirectStreamToggleListener implements View.OnClickListener {
    final MediaWebView view;

    DirectStreamToggleListener(MediaWebView mediaWebView) {
        view = mediaWebView;
    }

    @Override
    public void onClick(View clicked) {
        Awaitable directStream = view.getDirectStream();
        // Does nothing without a direct stream; the relayout follows only the enableDirectStream() branch.
        if (directStream != null) {
            if (!directStream.isDirectStreamActive()) {
                directStream.enableDirectStream();
                view.webView.requestLayout();
                return;
            }
            directStream.disableDirectStream();
        }
    }
}
