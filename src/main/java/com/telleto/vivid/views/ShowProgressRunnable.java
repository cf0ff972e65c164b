/*
 * Counterpart of HideProgressRunnable: on the UI thread it makes the manager's progress view
 * visible and sets progressShowing, and does nothing when no progress view has been set.
 */
package com.telleto.vivid.views;

import android.view.View;

class ShowProgressRunnable
	implements Runnable
	{
	ShowProgressRunnable(DefaultViewManager vm)
		{
		this.manager = vm;
		};
		
	final DefaultViewManager manager;
	
	@Override
	public void run()
		{
		if (manager.progressView != null)
			{
			manager.progressView.setVisibility(View.VISIBLE);
			manager.progressShowing = true;
			}
		}
	}
