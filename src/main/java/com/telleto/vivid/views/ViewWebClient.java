/*
 * Web client for a MediaWebView. When a page finishes it resets per-page state and, unless the URL
 * is handled as media, schedules script insertion and refreshes the layout and manager. Clicked
 * links go to the store app, to the media handler, or to a load through the page.
 */
package com.telleto.vivid.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ViewWebClient extends WebViewClient {
    final MediaWebView view;

    ViewWebClient(MediaWebView mediaWebView) {
        view = mediaWebView;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        MediaWebView.log.info("onPageFinished:" + url);
        try {
            // The video count and playing flag are reset for each finished page.
            view.numVideos = 0;
            view.playing = false;
            view.pageUrl = view.webView.getUrl();
            if (view.pageUrl != null && view.pageUrl.endsWith("/")) {
                view.pageUrl = view.pageUrl.substring(0, view.pageUrl.length() - 1);
            }
            if (!view.handleMediaUrl(url)) {
                // Only for pages that handleMediaUrl does not take, scripts are inserted 500 ms
                // later through PageFinishedRefreshRunnable.
                view.handler.postDelayed(new PageFinishedRefreshRunnable(this), 500);
                // A suppressed play forces a one-time relayout of the web view and its root, and
                // the flag is then cleared.
                if (view.suppressPlay) {
                    MediaWebView.log.info("Refreshing layout");
                    view.suppressPlay = false;
                    webView.requestLayout();
                    webView.getRootView().forceLayout();
                    webView.getRootView().invalidate();
                }
                if (view.viewManager != null) {
                    view.viewManager.refresh();
                }
                // preferCache lasts only until a non-media page finishes.
                view.preferCache = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        MediaWebView.log.info("onPageStarted:" + str);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        MediaWebView.log.info("shouldOverrideUrlLoading:" + str);
        // about:blank and URLs containing "://?" are neither loaded nor handled, and the true
        // returned below still cancels them.
        if (!str.equals("about:blank") && !str.contains("://?")) {
            if (str.startsWith("market://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(str));
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No store app on this phone: the page stays as it is.
                    e.printStackTrace();
                }
            } else if (!view.handleMediaUrl(str)) {
                // Other links load through the page itself, which then clears originUrl and
                // navigating.
                view.loadUrl(str);
                view.originUrl = null;
                view.navigating = false;
            }
        }
        // Always returns true, so WebView never loads a URL on its own and every load goes through
        // the branches above.
        return true;
    }
}
