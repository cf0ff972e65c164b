/*
 * Last step of showing a page: adds its content view to the manager's flipper, flips to it,
 * rebuilds the action bar and records a page view under the entry's title.
 */
package com.telleto.vivid.views;

import com.telleto.AppLog;

class ShowViewRunnable
	implements Runnable
	{
	ShowViewRunnable(DefaultViewManager manager, ViewPage view, ViewEntry entry)
		{
		this.manager = manager;
		this.view = view;
		this.entry = entry;
		}

	final DefaultViewManager manager;
	final ViewEntry entry;
	final ViewPage view;
	
	@Override
	public void run()
		{
		// Must run after showView has pushed the entry, so that the new flipper child lines up
		// with the top of the stack.
		manager.flipper.addView(view.getContentView());
		manager.flipper.showNext();
		manager.refreshActionBar();
		AppLog.trackPageView(entry.title);
		}
	}
