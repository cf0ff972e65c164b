/*
 * List page of online content categories. Attaching a manager schedules a SetAdapterRunnable
 * through the app's runWhenReady, which either fills the list with categories or, when
 * DefaultViewManager is ready, hands a featured-site page to the manager instead. Row clicks open
 * a category through OnlineItemClickListener.
 */
package com.telleto.vivid.views;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.telleto.vivid.VividApp;
import com.telleto.vivid.lite.chromecast.R;

import java.util.logging.Logger;

public class OnlineListView extends ListView implements ViewPage {
    private static final Logger log = Logger.getLogger(OnlineListView.class.getName());
    /**
     * Read by OnlineItemClickListener to push pages; it holds the last value passed to
     * setViewManager, including null.
     */
    ViewManager viewManager;

    public OnlineListView(Context context) {
        super(context);
        setCacheColorHint(0);
        setOnItemClickListener(new OnlineItemClickListener(this));
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public View getActionView() {
        return null;
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public int getIconResId() {
        // Unlike container pages, which return -1, this page supplies a drawable icon.
        return R.drawable.online;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.online_content);
    }

    public ViewManager getViewManager() {
        return viewManager;
    }

    @Override
    public boolean goBack() {
        return false;
    }

    @Override
    public void setViewManager(ViewManager manager) {
        viewManager = manager;
        // The adapter is set through vividApp.runWhenReady(...) only on attach; detaching just clears the
        // manager.
        if (manager != null) {
            VividApp vividApp = (VividApp) getContext().getApplicationContext();
            vividApp.runWhenReady(new SetAdapterRunnable(this, vividApp, manager));
        }
    }
}
