package com.telleto.vivid.views;

import android.view.View;

/**
 * Represents an embeddable application UI component 
 *
 */
public interface ViewPage {
	View getActionView();
	View getContentView();
	int getIconResId();
	String getTitle();
	boolean canGoBack();
	boolean goBack();
	/**
	 * Pages keep this manager to push further pages, as LocalContentView does when a device is
	 * opened.
	 */
	void setViewManager(ViewManager manager);
}
