/*
 * Handles a redirect for a media page. It stops the current load, then either undoes a pending
 * navigation by going back, or opens the target URL in a new MediaWebView that replaces the
 * current page. Errors are logged and swallowed.
 */
package com.telleto.vivid.views;

class RedirectRunnable implements Runnable {
    final MediaWebView view;
    final String url;

    RedirectRunnable(MediaWebView mediaWebView, String str) {
        view = mediaWebView;
        url = str;
    }

    @Override
    public void run() {
        MediaWebView.log.info("Redirecting: " + view.navigating);
        try {
            view.webView.stopLoading();
            // A pending navigation wins over the url: the flag is cleared and the history steps
            // back one entry.
            if (view.navigating) {
                view.navigating = false;
                view.webView.goBack();
            } else if (url != null && url.length() > 0) {
                MediaWebView.log.info("Redirecting: " + url);
                String absoluteUrl = view.absoluteUrl(url);
                if (!absoluteUrl.equals(view.webView.getUrl()) && !view.webView.getUrl().replaceAll("/+$", "").equals(view.mediaSite.getPath())) {
                    // This page records its origin, title and cache preference before any
                    // replacement is made.
                    view.originUrl = view.webView.getUrl();
                    view.preferCache = true;
                    view.mediaTitle = view.webView.getTitle();
                    // A replacement is made only when this page is the manager's previous page; it
                    // inherits the origin and title and points back here through parentPage.
                    if (view.getViewManager().getPreviousPage() == view) {
                        MediaWebView mediaWebView = new MediaWebView(view.getContext());
                        mediaWebView.originUrl = view.webView.getUrl();
                        mediaWebView.mediaTitle = view.webView.getTitle();
                        mediaWebView.setMediaSite(view.mediaSite, absoluteUrl);
                        mediaWebView.parentPage = view;
                        view.getViewManager().replacePage(mediaWebView);
                    }
                }
            }
        } catch (Exception unused) {
            MediaWebView.log.severe("Could not redirect");
        }
    }
}
