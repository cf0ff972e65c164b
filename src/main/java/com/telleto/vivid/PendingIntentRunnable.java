package com.telleto.vivid;

import android.content.Intent;

import com.telleto.vivid.media.QueuedContainer;

class PendingIntentRunnable implements Runnable
	{
		final Intent intent;
		final MainActivity activity;
		PendingIntentRunnable(MainActivity activity1, Intent intent1)
		{
			activity = activity1;
			intent = intent1;
		}
		@Override
		public void run() {
		QueuedContainer.getInstance().runWhenReady(new PendingIntentDispatcher(this));
		}
	}
