/*
 * Task that MainActivity.onCreate posts with a three-second delay; it hands the activity to the
 * shared queued-media container.
 */
package com.telleto.vivid;

import com.telleto.vivid.media.QueuedContainer;

class DelayedSplashRunnable implements Runnable
	{
		final MainActivity activity;
		
		DelayedSplashRunnable(MainActivity activity)
		{
			this.activity = activity;
		}
		
		@Override
		public void run() {
			QueuedContainer.getInstance().attachActivity(activity);

		}
	}
