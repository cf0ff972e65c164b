/*
 * Container contract for ViewPage instances: toasts, the header icon, subtitle and breadcrumb, a
 * page stack with push, replace, remove, pop and back, and toolbar visibility.
 */
package com.telleto.vivid.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * Interface allowing views to stay decoupled from their container 
 *
 */
public interface ViewManager {
	void showToast(String message);
	void showToast(int resId);
	void setIcon(Bitmap icon);
	void setSubtitle(String subtitle);
	void setBreadcrumb(String status);
	Context getContext();
	Activity getActivity();
	void pushPage(ViewPage page);
	boolean goBack();
	ViewPage getCurrentPage();
	ViewPage getPreviousPage();
	/**
	 * LocalContentView calls this with the tapped list row as fromView when it opens a device's
	 * content.
	 */
	void pushPageFrom(ViewPage transition, View fromView);
	void replacePage(ViewPage newPage);
	void removePage(ViewPage fromPage);
	void refresh();
	boolean popPage();
    public void showToolbar();
    public void hideToolbar();
	View getToolbarView();
}
