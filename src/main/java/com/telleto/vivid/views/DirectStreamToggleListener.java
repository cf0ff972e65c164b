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
        // Does nothing without a direct stream; the relayout follows only the s() branch.
        if (directStream != null) {
            if (!directStream.u()) {
                directStream.s();
                view.webView.requestLayout();
                return;
            }
            directStream.t();
        }
    }
}
