/*
 * Runs on the UI thread to hide the manager's progress view and clear its progressShowing flag;
 * when no progress view has been set it does nothing.
 */
package com.telleto.vivid.views;

import android.view.View;

class HideProgressRunnable implements Runnable
	{
	
	HideProgressRunnable(DefaultViewManager vm)
		{
		this.manager = vm;
		};
	final DefaultViewManager manager;
	
	@Override
	public void run()
		{
		if (manager.progressView != null)
			{
			manager.progressView.setVisibility(View.GONE);
			manager.progressShowing = false;
			}
		}

	}
