package com.telleto.vivid;

import com.telleto.vivid.media.QueuedContainer;

class DelayedSplashRunnable implements Runnable
	{
		final MainActivity activity;
		
		DelayedSplashRunnable(MainActivity activity1)
		{
			activity = activity1;
		}
		
		@Override
		public void run() {
			QueuedContainer.getInstance().attachActivity(activity);

		}
	}
