/*
 * One stack record: the page plus the title and icon shown for it, which showView can borrow from
 * a source view.
 */
package com.telleto.vivid.views;

import android.graphics.drawable.Drawable;

class ViewEntry
	{
	ViewEntry(DefaultViewManager vm)
		{
		this.manager = vm;
		}

	final DefaultViewManager manager;
	public ViewPage view;
	public String title;
	public Drawable icon;
	}
