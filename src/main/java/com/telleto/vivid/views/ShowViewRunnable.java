package com.telleto.vivid.views;

import com.telleto.AppLog;

class ShowViewRunnable
	implements Runnable
	{
	ShowViewRunnable(DefaultViewManager vm, ViewPage v, ViewEntry e)
		{
		this.manager = vm;
		this.view = v;
		this.entry = e;
		}

	final DefaultViewManager manager;
	final ViewEntry entry;
	final ViewPage view;
	
	@Override
	public void run()
		{
		manager.flipper.addView(view.getContentView());
		manager.flipper.showNext();
		manager.refreshActionBar();
		AppLog.trackPageView(entry.title);
		}
	}
