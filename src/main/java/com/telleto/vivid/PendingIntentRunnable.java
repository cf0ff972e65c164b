/*
 * First stage of replaying the activity's launch intent: run when the app is ready, it waits again
 * for the queued container and then hands over to PendingIntentDispatcher.
 */
package com.telleto.vivid;

import android.content.Intent;

import com.telleto.vivid.media.QueuedContainer;

class PendingIntentRunnable implements Runnable
	{
		final Intent intent;
		final MainActivity activity;
		PendingIntentRunnable(MainActivity activity, Intent intent)
		{
			this.activity = activity;
			this.intent = intent;
		}
		@Override
		public void run() {
		QueuedContainer.getInstance().runWhenReady(new PendingIntentDispatcher(this));
		}
	}
