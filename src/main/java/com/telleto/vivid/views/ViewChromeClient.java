/*
 * Chrome client for a MediaWebView. It feeds load progress, titles and site icons into the page
 * and its ViewManager, supplies the app icon as the default video poster, grants a fixed storage
 * quota when one runs out, and marks console messages as handled.
 */
package com.telleto.vivid.views;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.telleto.vivid.lite.chromecast.R;

class ViewChromeClient extends WebChromeClient {
    final MediaWebView view;

    ViewChromeClient(MediaWebView mediaWebView) {
        view = mediaWebView;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return MediaWebView.appIcon;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        super.onConsoleMessage(consoleMessage);
        // Returning true marks console messages handled, so WebView does not log them itself.
        return true;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        // Each overflow grants a fixed 5242880 bytes (5 MiB), whatever size was estimated.
        quotaUpdater.updateQuota(5242880L);
    }

    @Override
    public void onProgressChanged(WebView webView, int mProgress) {
        super.onProgressChanged(webView, mProgress);
        if (view.viewManager != null) {
            // At 100 the title becomes the app name when DefaultViewManager is ready and the page
            // title otherwise; below 100 a loading status replaces the page title.
            if (mProgress == 100) {
                String title = (String) (DefaultViewManager.isReady() ? view.getResources().getText(R.string.app_name) : webView.getTitle());
                view.setTitle(title);
                view.setPageTitle(title);
            } else {
                view.setPageTitle(view.getContext().getString(R.string.status_loading));
            }
            // Activity progress runs from 0 to 10000, so the 0 to 100 value is scaled by 100; for
            // example, 42 becomes 4200.
            view.viewManager.getActivity().setProgress(mProgress * 100);
        }
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        // Icons are forwarded only while a manager is attached.
        if (view.viewManager != null && view.getRootView() != null) {
            view.viewManager.setIcon(bitmap);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        view.setTitle(title);
        view.setPageTitle(title);
    }

    @Override
    public void onShowCustomView(View customView, WebChromeClient.CustomViewCallback customViewCallback) {
        super.onShowCustomView(customView, customViewCallback);
        if (customView instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) customView;
            // A custom view whose focused child is a VideoView only raises a short toast; this
            // method adds the custom view to no layout.
            if (frameLayout.getFocusedChild() instanceof VideoView) {
                Toast.makeText(view.getContext(), "VideoView", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
